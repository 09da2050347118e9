/*
 * Wraps a FieldDescription so record formats can be declared from simple factories; text creates a
 * fixed-length character field from its name and length.
 */
package com.miteria.commons.as400.core;

import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CharacterFieldDescription;
import com.ibm.as400.access.FieldDescription;

public class RecordField<T extends FieldDescription> {

    final T fieldDescription;

    RecordField(T fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public T getFieldDescription() {
        return fieldDescription;
    }

    /**
     * Returns a raw type, so callers get no compile-time check on the description type.
     */
    public static RecordField text(String name, int length) {
        return new RecordField(new CharacterFieldDescription(new AS400Text(length), name));
    }
}
