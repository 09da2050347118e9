/*
 * Pairs a property with the value given for it, and mappers and rules read both. toString yields
 * JSON-like text without escaping, such as {"age":"5"} for age 5.
 */
package com.miteria.commons.dsl;

public class PropertyValue<M, T> {

    private final T value;

    private final Property<M, T> property;

    protected PropertyValue(Property<M, T> property, T value) {
        this.value = value;
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    public String getPropertyName() {
        return property.getName();
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "{" +
               "\"" + property.getName() + "\":" +
               "\"" + value + "\"" +
               "}";
    }
}
