/*
 * Immutable wrapper around a non-null BigDecimal that is built from text or boxed numbers. It
 * converts back to primitive types and tests inclusive ranges against bounds of several types.
 */
package com.miteria.commons.lang;

import java.math.BigDecimal;
import java.util.Objects;

public class Number {

	private final BigDecimal number;
	
	Number(BigDecimal number){
		Objects.requireNonNull(number);
		this.number = number;
	}
	
	public static Number of(String numberAsText) throws NumberFormatException {
		return new Number(new BigDecimal(numberAsText));
	}
	
	public static Number of(Integer number) throws NumberFormatException {
		return new Number(BigDecimal.valueOf(number));
	}
	
	public static Number of(Long number) throws NumberFormatException {
		return new Number(BigDecimal.valueOf(number));
	}
	
	/**
	 * BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its
	 * binary expansion; a null argument fails when unboxed.
	 */
	public static Number of(Double number) throws NumberFormatException {
		return new Number(BigDecimal.valueOf(number));
	}
	
	public static Number of(BigDecimal number) throws NumberFormatException {
		return new Number(number);
	}
	
	public BigDecimal toBigDecimal() {
		return this.number;
	}
	
	public Double toDouble() {
		return this.number.doubleValue();
	}
	
	public Long toLong() {
		return this.number.longValue();
	}
	
	public Integer toInt() {
		return this.number.intValue();
	}
	
	/**
	 * Both bounds are inclusive and compareTo ignores scale, so 2.00 lies between 2 and 2.0.
	 */
	public boolean isBetween(Number lower, Number upper) {
		Objects.requireNonNull(lower);
		Objects.requireNonNull(upper);
		return lower.compareTo(this) <= 0 && upper.compareTo(this) >= 0;
	}
	
	public boolean isBetween(Long lower, Long upper) {
		Objects.requireNonNull(lower);
		Objects.requireNonNull(upper);
		// The value is truncated by longValue before comparing, so 5.7 counts as between 5 and 5.
		return lower.compareTo(toLong()) <= 0 && upper.compareTo(toLong()) >= 0;
	}
	
	public boolean isBetween(Integer lower, Integer upper) {
		Objects.requireNonNull(lower);
		Objects.requireNonNull(upper);
		// intValue keeps only the low-order 32 bits, so values beyond the int range wrap before
		// the comparison.
		return lower.compareTo(toInt()) <= 0 && upper.compareTo(toInt()) >= 0;
	}
	
	public boolean isBetween(Double lower, Double upper) {
		Objects.requireNonNull(lower);
		Objects.requireNonNull(upper);
		return lower.compareTo(toDouble()) <= 0 && upper.compareTo(toDouble()) >= 0;
	}
	
	public boolean isBetween(BigDecimal lower, BigDecimal upper) {
		Objects.requireNonNull(lower);
		Objects.requireNonNull(upper);
		return lower.compareTo(number) <= 0 && upper.compareTo(number) >= 0;
	}
	
	public int compareTo(Number number) {
		return this.number.compareTo(number.number);
	}
	
}
