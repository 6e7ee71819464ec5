/*
 * Only stores a Writer and a mode that starts at 'i'; it writes nothing itself.
 */
package com.brasaza.quote.util.json;

import java.io.Writer;

/**
 * The base of {@code JSONStringer}: the writer that receives the text and the
 * current mode ('i' initial, 'd' done).
 */
public class JSONWriter {

	protected char mode;

	protected Writer writer;

	public JSONWriter(Writer w) {
		this.mode = 'i';
		this.writer = w;
	}
}
