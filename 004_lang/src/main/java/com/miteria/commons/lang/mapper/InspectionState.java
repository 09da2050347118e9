/*
 * Holds the context given to instantiation predicates when a null nested output field must be
 * created: the owning object, that field, the mapping's input object and its path, and a reader
 * for further input values.
 */
package com.miteria.commons.lang.mapper;

import java.lang.reflect.Field;

public class InspectionState {
    private final Object parent;
    private final Field fieldToCreate;
    private final Object inputObject;
    private final String inputEL;
    private final ObjectReader objectReader;

    public InspectionState(Object parent, Field fieldToCreate, Object inputObject, String inputEL, ObjectReader objectReader) {
        this.parent = parent;
        this.fieldToCreate = fieldToCreate;
        this.inputObject = inputObject;
        this.inputEL = inputEL;
        this.objectReader = objectReader;
    }

    public Object getParent() {
        return parent;
    }

    public Field getFieldToCreate() {
        return fieldToCreate;
    }

    public Object getInputObject() {
        return inputObject;
    }

    public String getInputEL() {
        return inputEL;
    }

    public ObjectReader getReadableObject() {
        return objectReader;
    }

    /**
     * Reads another dotted path from the same input object, such as "address.city", so a predicate
     * can choose an implementation from input data.
     */
    public <T> T readFromInput(String memberEL) {
        return objectReader.read(inputObject,memberEL);
    }
}
