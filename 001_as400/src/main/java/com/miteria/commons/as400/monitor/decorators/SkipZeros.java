/*
 * Skips numeric fields equal to zero when the flag is "true". A null value, or a field whose data
 * type maps to a non-Number Java class, is always written.
 */
package com.miteria.commons.as400.monitor.decorators;

import com.ibm.as400.access.FieldDescription;

import java.math.BigDecimal;

public class SkipZeros implements DataDecorator {
    final boolean skip;

    public SkipZeros(final String skip) {
        this.skip = Boolean.parseBoolean(skip);
    }

    @Override
    public boolean skipWriteFieldData(FieldDescription fieldDescription, String number) {
        Class javaType = fieldDescription.getDataType().getJavaType();
        if(number != null && Number.class.isAssignableFrom(javaType)) {
            // Going through BigDecimal makes "0", "0.00" and "-0" all count as zero.
            return new BigDecimal(number).doubleValue() == 0 && skip;
        }
        return false;
    }
}
