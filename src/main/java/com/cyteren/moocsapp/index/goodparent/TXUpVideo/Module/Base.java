/*
 * Holds a single protected host string for subclasses; nothing in this class sets or reads it.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Module;

public class Base {

    protected String serverHost;
}
