/*
 * Picks and instantiates concrete classes for declared types. register stores implementation and
 * predicate pairs under a base type. createObject tests the given context value against the pairs
 * stored under the requested type and builds the first match. If nothing matches or nothing is
 * registered, it builds the requested type itself. Instantiation always uses the constructor at
 * index 0 of getDeclaredConstructors, with every argument null.
 */
package com.miteria.commons.lang.mapper;

import com.miteria.commons.lang.Strings;
import com.miteria.commons.lang.collections.MutableCollections;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public class ObjectFactory {
    private final Map<Class,Collection<InstanceConfiguration>> registry=new HashMap<>();
    public <T> ObjectFactory register (Class<T> baseType, Class<? extends T> implType, Predicate  predicate){
        InstanceConfiguration instanceConfiguration=new InstanceConfiguration(implType,predicate);
        // The first registration for a base type creates its collection, and later ones add to it;
        // returning the collection from the function keeps it in the map.
        registry.compute(baseType,(aClass, instanceConfigurations) -> {
            if(instanceConfigurations == null){
                return  MutableCollections.hashSet(instanceConfiguration);
            }else{
                instanceConfigurations.add(instanceConfiguration);
                return  instanceConfigurations;
            }
        });
        return  this;
    }

    public <T,E> T createObject(Class<? extends T> type, E e){
        // Only pairs registered under exactly this class are searched, so a registration made for
        // a supertype or subtype is not consulted.
        Optional<InstanceConfiguration> first=registry.getOrDefault(type,Collections.emptyList()).stream().filter(config -> config.predicate.test(e)).findFirst();
        // The fallback pair is never tested, so its null predicate is not used; it only supplies
        // the requested type as the class to build.
        Class<? extends T> instantiableType = first.orElseGet(() -> new InstanceConfiguration(type, null)).instantiableType;
        return createInstanceOf(instantiableType);
    }

    public static final class InstanceConfiguration{
        private final  Class  instantiableType;
        private final  Predicate predicate;

        public InstanceConfiguration(Class instantiableType, Predicate predicate) {
            this.instantiableType = instantiableType;
            this.predicate = predicate;
        }
    }

    public static <T> T createInstanceOf(Class<T> targetType) {
        Object[] params = new Object[0];
        Constructor constructor = null;
        try{
            Constructor<?>[] declaredConstructors = targetType.getDeclaredConstructors();
            constructor = declaredConstructors[0];
            constructor.setAccessible(true);
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            // Each argument is null, so a no-argument constructor receives an empty array and a
            // two-parameter constructor receives two nulls.
            params = new Object[parameterTypes.length];
            return (T) constructor.newInstance(params);
        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // Wraps any reflective failure, including an exception thrown inside the constructor,
            // in an IllegalStateException that names the type and both counts.
            String msg = Strings.arrange("Unable to create an instance for type {}, found {} arguments and sent {} objects", targetType.getName(),
                    constructor.getParameterTypes().length, params.length);
            throw new IllegalStateException(msg, e);
        }
    }
}
