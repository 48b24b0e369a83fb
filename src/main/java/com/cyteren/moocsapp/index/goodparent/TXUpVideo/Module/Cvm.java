/*
 * Sets the inherited serverHost to the cvm API host after Base's constructor.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Cvm extends Base {

    public Cvm() {
        super();
        serverHost = "cvm.api.qcloud.com";
    }
}
