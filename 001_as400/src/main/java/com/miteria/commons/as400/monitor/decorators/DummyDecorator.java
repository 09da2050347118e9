/*
 * A decorator that ignores its constructor argument and never asks to skip a field, so every value
 * passes through.
 */
package com.miteria.commons.as400.monitor.decorators;

import com.ibm.as400.access.FieldDescription;

public class DummyDecorator implements DataDecorator {
    public DummyDecorator(final String value) {
    }

    @Override
    public boolean skipWriteFieldData(FieldDescription fieldDescription, String value) {
        return false;
    }
}
