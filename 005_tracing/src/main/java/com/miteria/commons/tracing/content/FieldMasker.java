package com.miteria.commons.tracing.content;

import com.jsoniter.spi.Config;
import com.jsoniter.spi.JsoniterSpi;

import java.io.ByteArrayInputStream;

/**
 * A masker to handle sensitive data in an <code>objectType</code> that could be an expression with many types of
 * contents like a JSON one.
 * The implementation of this class must use a {@link MaskFunction} to offer different ways to override contents
 * under the context of the concrete implementation.
 */
public abstract class FieldMasker {

    /**
     * Fields to be masked.
     */
    protected final String[] fieldsToMask;
    /**
     * A function that implements the method of masking the contents that match a specific desired pattern.
     * Could be implemented as
     * <code>return "******";</code>
     */
    protected final MaskFunction maskFunction;


    /**
     * Protected constructor to initialize common fields.
     *
     * @param fieldsToMask The fields mapped by their key to be masked in the contents of the given data.
     * @param maskFunction The function to be executed to mask the contents based in a pattern
     *                     (key) value in the content.
     */
    protected FieldMasker(final String[] fieldsToMask, final MaskFunction maskFunction) {
        // The array is stored by reference, so later changes to the caller's array change which
        // fields are masked.
        this.fieldsToMask = fieldsToMask;
        this.maskFunction = maskFunction;
    }

    /**
     * Creates a JSON masker.
     * The mask function will replace the contents of the target field to mask with <code>"******"</code>.
     *
     * @param fieldsToMask The required fields to be masked as key-values of the JSON.
     * @param <X>          The type that the mask function will use.
     * @param <Y>          The result type of the mask function.
     * @return A JSON masker.
     */
    public static <X, Y> JsonFieldMasker jsonMasker(final String... fieldsToMask) {
        // The default mask ignores the original value and always writes a JSON string, e.g.
        // {"pin":1234} becomes {"pin":"******"}.
        return jsonMasker(o -> "******", fieldsToMask);
    }

    /**
     * Creates a JSON masker.
     *
     * @param fieldsToMask The required fields to be masked as key-values of the JSON.
     * @param maskFunction The function to mask the contents of the target field to mask.
     * @param <X>          The type that the mask function will use.
     * @param <Y>          The result type of the mask function.
     * @return A JSON masker.
     */
    public static <X, Y> JsonFieldMasker jsonMasker(final MaskFunction<X, Y> maskFunction, final String... fieldsToMask) {
        // Fields are masked in the order given; every name is applied to the whole document.
        return new JsonFieldMasker(fieldsToMask, maskFunction);
    }

    /**
     * Perform the masking of the given data.
     * This method use the current configuration settings.
     *
     * @param data An <code>array</code> of <code>byte</code> as a JSON object.
     * @return An {@link ByteArrayInputStream} with the contents as an <code>InputStream</code>
     * with the masked contents inside.
     */
    public final ByteArrayInputStream maskFields(final byte[] data) {
        // Uses jsoniter's process-wide current config, so the output format follows whatever was
        // set there globally.
        return maskFields(data, JsoniterSpi.getCurrentConfig());
    }

    /**
     * Perform the masking of the given data.
     * This method use the given configuration settings.
     *
     * @param data   An <code>array</code> of <code>byte</code> as a JSON object.
     * @param config A configuration with the desired settings.
     * @return An {@link ByteArrayInputStream} with the contents as an <code>InputStream</code>
     * with the masked contents inside.
     */
    public abstract ByteArrayInputStream maskFields(final byte[] data, final Config config);


}
