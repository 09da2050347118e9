/*
 * Chooses how collected property values become an object: interfaces go to InterfaceModelMapper,
 * and every other type goes to ClassModelMapper.
 */
package com.miteria.commons.dsl;

import java.util.Collection;

interface ModelMapper {

    static <I> ModelMapper findMapper(Class<I> itype) {
        return itype.isInterface() ? new InterfaceModelMapper() : new ClassModelMapper();
    }

    <I> I map(Class<I> targetType, Class<? extends Model> modelType, Collection<PropertyValue> data);

}
