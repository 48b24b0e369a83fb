/*
 * Sets the inherited serverHost to the lb API host after Base's constructor.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Lb extends Base {

    public Lb() {
        super();
        serverHost = "lb.api.qcloud.com";
    }
}
