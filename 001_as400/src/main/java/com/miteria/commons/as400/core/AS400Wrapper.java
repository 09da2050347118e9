/*
 * Subclass of AS400 that holds a delegate and forwards only the two setIASPGroup overloads to it.
 * Every other inherited method runs against this wrapper's own AS400 state, which is built by the
 * implicit no-argument superclass constructor and not taken from the delegate.
 */
package com.miteria.commons.as400.core;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ErrorCompletingRequestException;

import java.beans.PropertyVetoException;
import java.io.IOException;

public class AS400Wrapper extends AS400 {

    final AS400 as400;

    public AS400Wrapper(AS400 as400) {
        this.as400 = as400;
    }

    @Override
    public void setIASPGroup(String IASPGroup) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
        this.as400.setIASPGroup(IASPGroup);
    }

    @Override
    public void setIASPGroup(String IASPGroup, String currentLib) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
        this.as400.setIASPGroup(IASPGroup, currentLib);
    }
}
