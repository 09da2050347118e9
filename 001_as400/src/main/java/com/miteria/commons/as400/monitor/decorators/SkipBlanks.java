/*
 * Skips a field when its text is null or empty and the flag is on; only "true", in any case, turns
 * the flag on, and whitespace text is still written.
 */
package com.miteria.commons.as400.monitor.decorators;

import com.ibm.as400.access.FieldDescription;

import org.apache.commons.lang3.StringUtils;

public class SkipBlanks implements DataDecorator {
    final boolean skip;

    public SkipBlanks(final String skip) {
        this.skip = Boolean.parseBoolean(skip);
    }

    @Override
    public boolean skipWriteFieldData(final FieldDescription fieldDescription, final String string) {
        return StringUtils.isEmpty(string) && skip;
    }
}
