/*
 * Sets the inherited serverHost to the cdb API host after Base's constructor.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Cdb extends Base {

    public Cdb() {
        super();
        serverHost = "cdb.api.qcloud.com";
    }
}
