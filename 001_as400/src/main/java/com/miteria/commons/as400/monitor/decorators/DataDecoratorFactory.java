package com.miteria.commons.as400.monitor.decorators;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the property name from the input document to a decorator class. Names are case-sensitive.
 */
public class DataDecoratorFactory {
    final static Map<String, Class> cache = new HashMap<>(2);

    static {
        cache.put("skipZeros", SkipZeros.class);
        cache.put("skipBlanks", SkipBlanks.class);
    }

    /**
     * Busca el acceptor adecuado para el data cargado en el propertie
     * del xml_in
     *
     * @param name  Nombre del property que se carga en el body input
     */
    public static DataDecorator find(final String name, final String value) {
        try {
            Class filterType = cache.get(name);
            if (filterType == null) {
                return null;
            }
            Constructor constructor = filterType.getConstructors()[0];
            return (DataDecorator) constructor.newInstance(value);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }
}
