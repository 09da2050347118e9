package com.miteria.commons.as400.monitor.decorators;

import com.ibm.as400.access.FieldDescription;

/**
 * Decorator interface para parametrizar la salida del objeto de salida del monitor.
 */
public interface DataDecorator {
    /**
     * Indica si el dato debe ser omitido para el output.
     */
    boolean skipWriteFieldData(FieldDescription fieldDescription, String string);
}
