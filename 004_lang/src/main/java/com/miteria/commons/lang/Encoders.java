/*
 * Encodes bytes, or a string's bytes, into basic Base64 text; the string overload defaults to
 * ISO-8859-1, the same default as Decoders.
 */
package com.miteria.commons.lang;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Container 64 base encoding utility class
 * 
 */
public class Encoders {

	public static String base64AsString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String base64StringAsString(String data) {
		return base64StringAsString(data, StandardCharsets.ISO_8859_1);
	}

	public static String base64StringAsString(String data, Charset charset) {
		return Base64.getEncoder().encodeToString(data.getBytes(charset));
	}

}
