package com.miteria.commons.lang;

import com.miteria.commons.lang.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Throwables {

	/**
	 * Returns the current throwable ans all of its potential causes
	 * and the corresponding stack trace as a string
	 * @return the full stack trace as a String object
	 */
	public static String getFullStackTrace(Throwable throwable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stream = null;
		String defaultCharsetName = Charset.defaultCharset().name();
		try {
			// UTF-8 is preferred to match the decoding below; the fallbacks apply only if it is
			// unsupported.
			stream = new PrintStream(out, false, UTF_8.name());
		} catch (UnsupportedEncodingException x) {
			try {
				stream = new PrintStream(out, false, defaultCharsetName);
			} catch (UnsupportedEncodingException e) {
				stream = new PrintStream(out);
			}
		}
		Throwable t = throwable;
		// printStackTrace already includes the Caused-by chain, so each cause's trace appears
		// again in its own block, followed by a blank line.
		do {
			t.printStackTrace(stream);
			stream.println();
			t = t.getCause();
		} while (t != null);
		// Closing flushes the PrintStream before the buffer is read.
		IOUtils.closeQuietly(stream);
		try {
			return out.toString(UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			return out.toString();
		}
	}
	
}
