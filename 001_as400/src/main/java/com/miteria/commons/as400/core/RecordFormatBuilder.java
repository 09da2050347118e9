/*
 * Builds a RecordFormat by adding the given field descriptions in argument order, which fixes
 * their byte layout.
 */
package com.miteria.commons.as400.core;

import com.ibm.as400.access.RecordFormat;

public class RecordFormatBuilder {

    public static RecordFormat ofFields(RecordField... recordFields) {
        RecordFormat recordFormat = new RecordFormat();
        for (RecordField field : recordFields) {
            recordFormat.addFieldDescription(field.getFieldDescription());
        }
        return recordFormat;
    }
}
