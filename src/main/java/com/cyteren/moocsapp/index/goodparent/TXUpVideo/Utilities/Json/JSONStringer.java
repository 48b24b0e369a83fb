package com.cyteren.moocsapp.index.goodparent.TXUpVideo.Utilities.Json;

import java.io.StringWriter;

/**
 * A JSONStringer is a JSONWriter
 * which produces a string of JSON text. Call <code>toString()</code> to obtain
 * the JSON string.
 */
public class JSONStringer extends JSONWriter {
    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
        // The text builds up in this StringWriter, and toString reads the finished JSON back from
        // it.
        super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the
     * JSONStringer instance. It will return <code>null</code> if there was a
     * problem in the construction of the JSON text (such as the calls to
     * <code>array</code> were not properly balanced with calls to
     * <code>endArray</code>).
     *
     * @return The JSON text.
     */
    @Override
    public String toString() {
        // Any mode other than 'd' gives null instead of partial text, so callers must check for
        // null.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
