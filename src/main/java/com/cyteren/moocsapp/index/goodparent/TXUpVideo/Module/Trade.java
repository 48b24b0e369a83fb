/*
 * Sets the inherited serverHost to the trade API host after Base's constructor.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Trade extends Base {

    public Trade() {
        super();
        serverHost = "trade.api.qcloud.com";
    }
}
