/*
 * Wraps a JTOpen FieldDescription and works out, once in the constructor, what a generator such as
 * FileObjKotlinClassWriter needs: a simple type label, a pad character and a pad side. It also
 * keeps the field's name, AS400 data type, Java type and length. All state is final and read
 * through getters.
 */
package com.miteria.commons.as400.utils;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.FieldDescription;

public class FieldDescriptionMeta {

    private final String fieldName;
    private final String type;
    private final String paddedBy;
    private final String padStyle;
    private final AS400DataType dataType;
    private final Class javaType;
    private final Integer length;

    public FieldDescriptionMeta(FieldDescription fieldDescription) {

        this.fieldName = fieldDescription.getFieldName();
        this.dataType = fieldDescription.getDataType();
        this.javaType = dataType.getJavaType();

        // Checks run in order String, Number, Boolean. A field whose Java type is BigDecimal falls
        // into the Number branch and gets "decimal" padded with "0". Any other class keeps its own
        // type name and the pad "undefined".
        if (String.class.isAssignableFrom(javaType)) {
            type = "string";
            paddedBy = " ";
        } else if (Number.class.isAssignableFrom(javaType)) {
            type = "decimal";
            paddedBy = "0";
        } else if (Boolean.class.isAssignableFrom(javaType)) {
            type = "boolean";
            paddedBy = " ";
        } else {
            type = javaType.getTypeName();
            paddedBy = "undefined";
        }

        // The pad side comes from the layout alignment, not from the type: ALIGN_LEFT gives
        // "head", and every other alignment gives "tail".
        padStyle = fieldDescription.getLayoutAlignment() == FieldDescription.ALIGN_LEFT ? "head" : "tail";
        this.length = fieldDescription.getLength();
    }

    public String getType() {
        return type;
    }

    public String getPaddedBy() {
        return paddedBy;
    }

    public String getPadStyle() {
        return padStyle;
    }

    public AS400DataType getDataType() {
        return dataType;
    }

    public Class getJavaType() {
        return javaType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Integer getLength() {
        return length;
    }
}
