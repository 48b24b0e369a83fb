/*
 * Sets the inherited serverHost to the monitor API host after Base's constructor.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Monitor extends Base {

    public Monitor() {
        super();
        serverHost = "monitor.api.qcloud.com";
    }
}
