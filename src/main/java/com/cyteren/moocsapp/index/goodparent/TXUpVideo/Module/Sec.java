/*
 * Sets the inherited serverHost to the csec API host after Base's constructor.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Sec extends Base {

    public Sec() {
        super();
        serverHost = "csec.api.qcloud.com";
    }
}
