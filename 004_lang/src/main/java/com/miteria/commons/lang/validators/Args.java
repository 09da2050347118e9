/*
 * Validates arguments inline: each check returns the argument unchanged on success, so it can sit
 * inside an assignment, and otherwise throws InvalidArgumentException with the caller's message or
 * a default text.
 */
package com.miteria.commons.lang.validators;

import java.util.Optional;
import java.util.function.Predicate;

public class Args {

    public static <T> T assertThat(T argument, Predicate<T> predicate) {
        // A null message selects the default text, which embeds the argument's string form.
        return assertThat(argument, predicate, null);
    }

    public static <T> T assertThat(T argument, Predicate<T> predicate, String message) {
        if (predicate.test(argument)) {
            return argument;
        } else {
            throw new InvalidArgumentException(
                    Optional.ofNullable(message).orElse("The given argument '" + argument + "' did not pass the predicate test"));
        }
    }


    /**
     * Preventive null check of an object.
     */
    public static final <T> T checkNonNull(final T arg) throws InvalidArgumentException {
        return checkNonNull(arg,null);
    }


    /**
     * Preventive null check of an object, failing with the given message if set.
     */
    public static final <T> T checkNonNull(final T arg, String message) throws InvalidArgumentException{
        try {
            // Calling getClass on null raises NullPointerException, which is caught and rethrown
            // as InvalidArgumentException; any non-null object passes.
            arg.getClass();
            return arg;
        } catch (NullPointerException x) {
            throw new InvalidArgumentException(Optional.ofNullable(message).orElse("Null argument has been found"));
        }
    }
}
