/*
 * Stores an output Writer and a one-character mode that starts as 'i'; the class keeps only these
 * two fields for subclasses or package code.
 */
package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Utilities.Json;

import java.io.Writer;

public class JSONWriter {

    protected char mode;

    protected Writer writer;

    public JSONWriter(Writer w) {
        this.mode = 'i';
        this.writer = w;
    }
}
