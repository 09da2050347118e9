/*
 * Turns Base64 text, given as a string or read from a stream, back into bytes or into a string
 * decoded with a chosen charset. It uses the basic JDK Base64 decoder, which rejects malformed
 * input with IllegalArgumentException.
 */
package com.miteria.commons.lang;

import com.miteria.commons.lang.io.IOUtils;
import com.miteria.commons.lang.io.QuietIOException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Container decoding utility class
 * 
 */
public class Decoders {
	
	public static byte[] decodeBase64String(String base64Data) {
		return Base64.getDecoder().decode(base64Data);
	}
	
	public static byte[] decodeBase64(InputStream inputStream) throws QuietIOException{
		try {
			return Base64.getDecoder().decode(IOUtils.readFileContents(inputStream).getBytes());
		} catch (IOException e) {
			throw new QuietIOException(e);
		}
	}
	
	public static String decodeBase64StringAsString(String base64Data) {
		// ISO-8859-1 maps every byte to exactly one char, so the decoded bytes survive unchanged
		// in the string.
		return decodeBase64StringAsString(base64Data, StandardCharsets.ISO_8859_1);
	}
	
	public static String decodeBase64StringAsString(String base64Data, Charset charset) {
		return new String(Base64.getDecoder().decode(base64Data),charset);
	}

}
