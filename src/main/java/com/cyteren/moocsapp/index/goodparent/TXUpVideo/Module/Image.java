/*
 * Sets the inherited serverHost to the image API host after Base's constructor.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Image extends Base {

    public Image() {
        super();
        serverHost = "image.api.qcloud.com";
    }
}
