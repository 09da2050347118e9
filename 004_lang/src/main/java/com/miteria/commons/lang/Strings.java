package com.miteria.commons.lang;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Strings {

	/**
	 * Fills each "{}" of the template with the next argument, in order; placeholders past the last
	 * argument stay as they are.
	 */
	public static String arrange(String template, Object... args) {
		StringBuilder result = new StringBuilder();
		int from = 0;
		for (Object arg : args) {
			int at = template.indexOf("{}", from);
			if (at < 0) {
				break;
			}
			result.append(template, from, at).append(arg);
			from = at + 2;
		}
		return result.append(template.substring(from)).toString();
	}

	/**
	 * Upper camel case of the words split at underscores, blanks and hyphens: "cta_mov" gives
	 * "CtaMov".
	 */
	public static String camelCase(String text) {
		return Arrays.stream(text.split("[_\\s-]+"))
				.map(StringUtils::capitalize)
				.collect(Collectors.joining());
	}

}
