/*
 * Joins values with a separator chosen through using(), skipping nulls; merge joins them with no
 * separator.
 */
package com.miteria.commons.lang;

public abstract class StringJoiner {

	public static String merge(String... values) {
		return using("").join(values);
	}
	
	public static StringJoiner using(CharSequence cs) {
		return new StringJoiner() {	

			@Override
			public String join(String... values) {
				java.util.StringJoiner joiner = new java.util.StringJoiner(cs);
				// Null entries are skipped, not printed: using(",").join("a", null, "b") gives
				// "a,b", and all-null or empty input gives an empty string.
				for (String value: values) {
					if(value!=null) {
						joiner.add(value);
					}
				}
				return joiner.toString();
			}

			@Override
			public String join(Object... values) {
				java.util.StringJoiner joiner = new java.util.StringJoiner(cs);
				for (Object value: values) {
					if(value!=null) {
						joiner.add(String.valueOf(value));
					}
				}
				return joiner.toString();
			}
			
		};
	}
	
	public abstract String join(String... values) ;
	public abstract String join(Object... values) ;
	
}
