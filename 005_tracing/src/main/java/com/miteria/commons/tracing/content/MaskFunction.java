package com.miteria.commons.tracing.content;

import java.util.function.Function;

/**
 * An object function to handle the implementation of a mask for contents.
 * The implementation of this interface must override the method {@link MaskFunction#doMask}.
 *
 * @param <X> The object to apply the mask.
 * @param <Y> The result of the mask.
 */
public interface MaskFunction<X, Y> extends Function<X, Y> {

    /**
     * Apply the implemented mask in the given <code>source</code>.
     *
     * @param source The object or content to apply the mask in the implementation of this method.
     * @return The new object or object context that is the result of the mask's applied.
     */
    Y doMask(X source);

    /**
     * Lets a mask be passed wherever a Function is expected. Implementers supply only doMask, and
     * apply always delegates to it.
     */
    @Override
    default Y apply(final X x) {
        return doMask(x);
    }
}
