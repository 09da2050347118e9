/*
 * Declares a two-way conversion between values of one type and strings.
 */
package com.miteria.commons.lang.transform;

public interface ObjectStringConverter<T> {

    Class<T> getConverterType();

    T stringToObject(String src);

    String objectToString(T obj);

}
