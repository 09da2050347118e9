/*
 * Wraps an enum class so a constant can be looked up by its exact name or by the value one of its
 * methods returns. On a miss the caller chooses a fallback constant, an empty Optional or a thrown
 * exception.
 */
package com.miteria.commons.lang;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.reflect.MethodUtils;

public class Enums {

    public static <E extends Enum<E>> EnumInspector<E> inspector(Class<E> enumType) {
        return new EnumInspector<>(enumType);
    }

    public static class EnumInspector<E extends Enum<E>> {
        final Class<E> enumType;

        private EnumInspector(Class<E> enumType) {
            this.enumType = enumType;
        }

        public E valueOf(String value, E orElse) {
            return valueOf(value).orElse(orElse);
        }

        public <X extends Exception> E valueOf(String value, X exception) throws X {
            try {
                // Enum.valueOf matches names case-sensitively; a null value raises
                // NullPointerException, which these catch blocks do not intercept.
                return enumOfName(value);
            } catch (IllegalArgumentException x) {
                throw exception;
            }
        }

        public Optional<E> valueOf(String value) {
            try {
                return Optional.of(enumOfName(value));
            } catch (IllegalArgumentException x) {
                return Optional.empty();
            }
        }

        private E enumOfName(String value) throws IllegalArgumentException {
            return Enum.valueOf(enumType, value);
        }
        
        public E ofMatchingMethodValue(String methodName, Object value, E orElse) {
        	return ofMatchingMethodValue(methodName, value).orElse(orElse);
        }

		public Optional<E> ofMatchingMethodValue(String methodName, Object value) {
			Objects.requireNonNull(methodName);
			Objects.requireNonNull(value);
			E[] enumConstants = enumType.getEnumConstants();
			// The named method is invoked on each constant, with access forced for non-public
			// methods, and the first constant in declaration order whose result equals the given
			// value wins.
			return Arrays.stream(enumConstants)
					.filter(e ->{
									return value.equals(
											Either.lift(constant -> MethodUtils.invokeMethod(constant, true, methodName))
												.apply(e)
												.getRight()
											);
								}).findFirst();
		}
    }

}
