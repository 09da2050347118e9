/*
 * Builds an object of a concrete class from collected property values. It instantiates the type
 * through its first declared constructor and passes null for every argument. It then writes each
 * value straight into the field named by its property, ignoring access modifiers. A write that
 * fails its access check is logged and skipped, so the remaining values are still written.
 */
package com.miteria.commons.dsl;

import com.miteria.commons.lang.Strings;
import com.miteria.commons.lang.Throwables;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClassModelMapper implements ModelMapper {

    final Logger logger = LogManager.getLogger(getClass());

    @Override
    public <I> I map(Class<I> targetType, Class<? extends Model> modelType, Collection<PropertyValue> data) {
        I i = createInstanceOf(targetType);
        data.stream().forEach(literal -> {
            try {
                // Passing true lets private fields be written; the field is looked up by the
                // property's name, which for a ChildProperty is the dotted name.
                FieldUtils.writeField(i, literal.getProperty().getName(), literal.getValue(), true);
            } catch (IllegalAccessException e) {
                logger.warn("Unable to write field '{}' with value. Caused by:\n{}", literal.getProperty().getName(), Throwables.getFullStackTrace(e));
            }
        });

        return i;
    }

    private <T> T createInstanceOf(Class<T> targetType) {
        Object params[] = new Object[]{};
        Constructor constructor = null;
        try {
            Constructor<?>[] declaredConstructors = targetType.getDeclaredConstructors();
            constructor = declaredConstructors[0];
            constructor.setAccessible(true);
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            // A fresh array of this length holds only nulls, so every constructor argument is
            // null; its length is also reported in the error message below.
            params = new Object[parameterTypes.length];

            return (T) constructor.newInstance(params);

        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            String msg = Strings.arrange("Unable to create an instance for type {}, found {} arguments and sent {} objects",
                targetType.getName(),
                constructor.getParameterTypes().length,
                params.length);
            throw new IllegalStateException(msg, e);
        }
    }

}
