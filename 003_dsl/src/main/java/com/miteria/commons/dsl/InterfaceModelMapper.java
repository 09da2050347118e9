package com.miteria.commons.dsl;

import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Maps onto an interface: the result is a proxy whose methods answer with the value of the
 * property they read, the last one set when a property is set twice, or null when none is set.
 */
public class InterfaceModelMapper implements ModelMapper {

    @Override
    public <I> I map(Class<I> targetType, Class<? extends Model> modelType, Collection<PropertyValue> data) {
        return (I) Proxy.newProxyInstance(targetType.getClassLoader(), new Class<?>[]{targetType},
            (proxy, method, args) -> {
                Object value = null;
                for (PropertyValue propertyValue : data) {
                    if (propertyValue.getProperty().isReadableViaMethod(modelType, method)) {
                        value = propertyValue.getValue();
                    }
                }
                return value;
            });
    }

}
