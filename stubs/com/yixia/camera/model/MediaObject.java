// Stand-in for the VCamera SDK's MediaObject (com.yixia.camera.model): only used as a field type.
package com.yixia.camera.model;

public class MediaObject {
}
