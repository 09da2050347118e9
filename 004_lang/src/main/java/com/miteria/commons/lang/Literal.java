/*
 * Formats text to a fixed width: a builder collects text, target length, pad character and side.
 * value() then truncates longer text or pads shorter text, and leaves the text untouched when no
 * length is set.
 */
package com.miteria.commons.lang;

import org.apache.commons.lang3.StringUtils;

public class Literal {
	
	public enum Padding {
		LEFT, RIGHT;
	}

	public final String text;
	public final Integer length;
	public final Character padChar;
	public final Padding padding;

	private Literal(String text, Integer length, Character padChar, Padding padding) {
		this.text = text;
		this.length = length;
		this.padChar = padChar;
		this.padding = padding;
	}
	
	public String value() {
		if(length != null) {
			// Text longer than length is cut from the end whatever the padding: text 'abcdef' with
			// length 4 gives 'abcd'.
			if (length < text.length()){
				return StringUtils.truncate(text, length);
			}
			// With padding but no pad character, the StringUtils overloads pad with spaces.
			if (padding != null) {
				if (padChar != null) {
					switch (padding) {
					// Example: text '42', length 5, LEFT with '0' gives '00042', while RIGHT gives
					// '42000'.
					case LEFT: 
						return StringUtils.leftPad(text, length, padChar);
					case RIGHT: 
					default: 
						return StringUtils.rightPad(text, length, padChar);
					}
				} else {
					switch (padding) {
					case LEFT: 
						return StringUtils.leftPad(text, length);
					case RIGHT: 
					default: 
						return StringUtils.rightPad(text, length);
					}
				}
			} else {
				// Without padding, length is at least the text length here, so truncate returns
				// the text unchanged.
				return StringUtils.truncate(text, length);
			}
		}
		return text;
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static Builder leftPadding(char padChar) {
		return new Builder().withPadding(Padding.LEFT).withPadChar(padChar);
	}
	
	public static Builder rightPadding(char padChar) {
		return new Builder().withPadding(Padding.RIGHT).withPadChar(padChar);
	}

	public static final class Builder {
		public String text;
		public Integer length;
		public Character padChar;
		public Padding padding;

		public Builder withText(String text) {
			this.text = text;
			return this;
		}
		
		public Builder withLength(int length) {
			this.length = length;
			return this;
		}

		public Builder withPadChar(Character padChar) {
			this.padChar = padChar;
			return this;
		}

		public Builder withPadding(Padding padding) {
			this.padding = padding;
			return this;
		}

		public Literal build() {
			return new Literal(text, length, padChar, padding);
		}
	}

}
