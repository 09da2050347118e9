package com.miteria.commons.as400.monitor.config;

/**
 * Esta interfaz pretende hacer que sea escalable el prefijo del schema.
 */
@FunctionalInterface
public interface LibreriaFiserv {
    /**
     * Returns the prefix that libreria() puts before BNKPRD01 and ICBSBISA; the result is
     * upper-cased afterwards.
     */
    String getPrefijoSchema();
}
