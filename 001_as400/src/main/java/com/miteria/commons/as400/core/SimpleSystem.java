package com.miteria.commons.as400.core;

import com.ibm.as400.access.AS400;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

/**
 * La implementacion mas <i>simple</i> de un {@link AutoCloseableSystem} trivialmente hace el <i>trabajo</i>
 * de cerrar la instancia de sistema as400.<br> <b>TRIVIALMENTE</b>.
 *
 */
public class SimpleSystem extends AutoCloseableSystem {


    public SimpleSystem(String system, String user, String password) throws IOException {
        super(system, user, password);
    }

    /**
     * The only connection to close is this instance itself, so a single-element set is returned.
     */
    @Override
    protected Collection<AS400> getAllInstances() {
        return Collections.singleton(this);
    }


}
