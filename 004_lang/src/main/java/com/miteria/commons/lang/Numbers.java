/*
 * Static numeric helpers for random values, BigDecimal and BigInteger construction, decimal-point
 * insertion into formatted literals and inclusive range tests. They also convert between
 * java.lang.Number subtypes through a fixed table of converters keyed by exact target class.
 */
package com.miteria.commons.lang;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class Numbers {

    public static java.lang.Number randomNumber(double minValue, double maxValue, int decimalCount) {
        BigDecimal bd = new BigDecimal(Math.random() * (maxValue - minValue + 1) + minValue);
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        // The pattern '###.' plus decimalCount '#' signs rounds to at most that many fraction
        // digits; with 2 it is '###.##'. Parsing the formatted text back yields a Long or a
        // Double.
        decimalFormat.applyPattern("###.".concat(StringUtils.repeat("#", decimalCount)));
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols());
        String tmp = decimalFormat.format(bd);
        try {
            return decimalFormat.parse(tmp);
        } catch (ParseException e) {
            throw new IllegalStateException("Unable to generate a random number", e);
        }
    }

    public static int randomInt(int lower, int upper) {
        // Math.round maps the scaled random value onto 0 to upper - lower, so both bounds can be
        // returned: lower 1 and upper 3 give 1, 2 or 3.
        int value = (int) Math.round(Math.random() * (upper - lower));
        return lower + value;
    }

    public static BigDecimal bigDecimal(Integer number) {
        return new BigDecimal(number);
    }

    public static BigDecimal bigDecimal(Long number) {
        return new BigDecimal(number);
    }

    public static BigDecimal bigDecimal(Double number) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 yields a long expansion,
        // unlike Number.of, which uses BigDecimal.valueOf.
        return new BigDecimal(number);
    }

    public static BigInteger bigInteger(Integer number) {
        return BigInteger.valueOf(number);
    }

    public static BigInteger bigInteger(Long number) {
        return BigInteger.valueOf(number);
    }

    public static BigDecimal ofLiteral(Literal literal, int decimalPlaces) throws NumberFormatException {
        String value = literal.value();
        // Puts a decimal point decimalPlaces from the right: value '12345' with 2 places gives
        // 123.45. If decimalPlaces is not smaller than the length, the text is parsed as a whole
        // number.
        if (decimalPlaces < value.length()) {
            int sep = value.length() - decimalPlaces;
            String intPart = value.substring(0, sep);
            String decPart = value.substring(sep);
            return new BigDecimal(intPart + "." + decPart);
        }
        return new BigDecimal(value);
    }

    public static boolean isNumber(Object object) {
        return Objects.nonNull(object) && java.lang.Number.class.isAssignableFrom(object.getClass());
    }

    public static <N extends java.lang.Number> N convert(java.lang.Number number, Class<N> targetNumberType) {
        if (Objects.nonNull(number) && Objects.nonNull(targetNumberType)) {
            // A number already of the target type, or of a subtype, is returned as the same
            // object; null arguments give null.
            if (targetNumberType.isAssignableFrom(number.getClass())) {
                return (N)number;
            }
            return (N) NumberConverterFactory.find(targetNumberType).convert(number);
        }
        return null;
    }
    
	interface NumberConverter<N extends java.lang.Number> {
		N convert(java.lang.Number number);
	}
	
	private final static class NumberConverterFactory {

		/**
		 * Lookup is by exact class. BigDecimal is built through doubleValue and BigInteger through
		 * longValue, so 7.9 converted to BigInteger becomes 7.
		 */
		private final static Map<Class<? extends java.lang.Number>, NumberConverter> supported = Map.of(
				Byte.class, number -> number.byteValue(),
				Short.class, number -> number.shortValue(),
				Integer.class, number -> number.intValue(),
				Long.class, number -> number.longValue(),
				Float.class, number -> number.floatValue(),
				Double.class, number -> number.doubleValue(),
				BigDecimal.class, number -> BigDecimal.valueOf(number.doubleValue()),
				BigInteger.class, number -> BigInteger.valueOf(number.longValue()));
		
		/**
		 * Any class not in the table, such as AtomicInteger, raises UnsupportedOperationException.
		 */
		public static <N extends java.lang.Number> NumberConverter find(Class<N> type)  throws UnsupportedOperationException {
			NumberConverter numberConverter = supported.get(type);
			if(numberConverter == null) {
				throw new UnsupportedOperationException("Number type '" + type.getName() + "' is not implemented in NumberFactory yet");
			}
			return numberConverter;
		}
	}

    /**
     * Inclusive at both ends; any null argument throws NullPointerException.
     */
    public static boolean isIntegerBetween(Integer number, Integer lower, Integer upper) {
        Objects.requireNonNull(number);
        Objects.requireNonNull(lower);
        Objects.requireNonNull(upper);
        return lower.compareTo(number) <= 0 && upper.compareTo(number) >= 0;
    }

    public static boolean isLongBetween(Long number, Long lower, Long upper) {
        Objects.requireNonNull(number);
        Objects.requireNonNull(lower);
        Objects.requireNonNull(upper);
        return lower.compareTo(number) <= 0 && upper.compareTo(number) >= 0;
    }

}
