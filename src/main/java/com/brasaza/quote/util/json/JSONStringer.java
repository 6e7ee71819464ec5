package com.brasaza.quote.util.json;

import java.io.StringWriter;

/**
 * {@code JSONStringer} inherits {@code JSONWriter}. The {@code JSONStringer}
 * methods can be used to create a {@code String} of JSON.
 */
public class JSONStringer extends JSONWriter {

    /**
     * Inits the JSONStringer.
     */
    public JSONStringer() {
        // Writes into an in-memory buffer so that toString can read the text back.
        super(new StringWriter());
    }

    /**
     * Returns the JSON string written so far, or null unless the writer
     * is in mode 'd'.
     *
     * @return the JSON string.
     */
    @Override
    public String toString() {
        // Before that mode is reached, this yields null rather than partial text.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
