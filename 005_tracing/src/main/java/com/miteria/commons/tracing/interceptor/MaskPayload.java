package com.miteria.commons.tracing.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the properties to handle fields that contain sensitive information to be masked.
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MaskPayload {
    /**
     * Defines the name of the target fields that will be masked.
     *
     * @return The name of the sensitive fields that must be masked inside of the data reader from a request or response.
     */
    String[] fieldNames() default {};

    /**
     * Defines if the contents to be masked needs to be formatted before masking data.
     * This property allows masking sensitive data in a more readable output.
     * The nested structure of the content's fields will only be masked and format in a JSON context.
     *
     * @return A flag to indicate if the tracing interceptor needs to do formatting with the data read from the
     * request or response tracing.
     */
    boolean formatContentsAfterMask() default false;

    /**
     * Defines if the type's fields that contain default values must be omitted in the marshaled JSON.
     * This property only applies when {@link MaskPayload#formatContentsAfterMask} is <code>true</code>.
     *
     * @return A flag to indicate if the fields of the types that has default values must be omitted or not,
     * regard of their metadata configuration.
     */
    boolean omitDefaultValue() default false;

    /**
     * Defines if unicode characters should be escaped for JSON marshaling purposes.
     * This property only applies when {@link MaskPayload#formatContentsAfterMask} is <code>true</code>.
     *
     * @return A flag to indicate if the tracing interceptor needs to escape unicode characters.
     */
    boolean escapeUnicode() default true;

    /**
     * The number of indention to show in the output JSON object.
     * This property only applies when {@link MaskPayload#formatContentsAfterMask} is <code>true</code>.
     *
     * @return A number of the desired number of indentation that will be applied to the output JSON object.
     */
    int indentionStep() default 2;
}
