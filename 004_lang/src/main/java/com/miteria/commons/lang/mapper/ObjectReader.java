/*
 * Follows a dotted field path on an object, reading each field reflectively with access forced,
 * even when it is not public.
 */
package com.miteria.commons.lang.mapper;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public interface ObjectReader {
    default  <T> T read(Object object,String memberName) {
        // A null at any level ends the walk with null, so for "a.b" a null field a gives null
        // instead of an exception.
        if (Objects.isNull(object)) {
            return null;
        }
        if (StringUtils.contains(memberName, ".")) {
            String parent = StringUtils.substringBefore(memberName, ".");
            String childEL = StringUtils.substringAfter(memberName, ".");
            try {
                Object parentObj = FieldUtils.readField(object, parent, true);
                return read(parentObj, childEL);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        } else {
            try {
                return (T)FieldUtils.readField(object,memberName,true);
            } catch (IllegalAccessException | NullPointerException e) {
                throw  new IllegalStateException(e);
            }
        }
    }
}
