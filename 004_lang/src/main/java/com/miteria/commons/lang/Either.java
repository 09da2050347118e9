package com.miteria.commons.lang;

import java.util.function.Function;

/**
 * Holds one of two values: a left (by convention the failure) or a right (the success). The side
 * not held reads as null.
 */
public final class Either<L, R> {

	private final L left;
	private final R right;
	private final boolean rightHeld;

	private Either(L left, R right, boolean rightHeld) {
		this.left = left;
		this.right = right;
		this.rightHeld = rightHeld;
	}

	public static <L, R> Either<L, R> left(L left) {
		return new Either<>(left, null, false);
	}

	public static <L, R> Either<L, R> right(R right) {
		return new Either<>(null, right, true);
	}

	/**
	 * Turns a function that may throw into one that gives right with its result, or left with the
	 * Throwable it raised.
	 */
	public static <X, Y> Function<X, Either<Throwable, Y>> lift(CheckedFunction<X, Y> function) {
		return x -> {
			try {
				return right(function.apply(x));
			} catch (Throwable t) {
				return left(t);
			}
		};
	}

	public boolean containsRight() {
		return rightHeld;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}

}
