/*
 * Reads a data area addressed by this object's canonical path, ignoring the init params. The
 * constructor always opens the area as a CharacterDataArea, and readString uses that directly.
 * readDecimal and readBoolean instead build a fresh decimal or logical area on the same system and
 * path for each call. readLocalized reads the system's local data area, so schema and name play no
 * part in it.
 */
package com.miteria.commons.as400.objects;

import com.miteria.commons.as400.core.DataReadException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.DataArea;
import com.ibm.as400.access.DecimalDataArea;
import com.ibm.as400.access.LocalDataArea;
import com.ibm.as400.access.LogicalDataArea;

import java.math.BigDecimal;

public class DataAreaObj extends AS400Obj {

    final DataArea dataArea;

    DataAreaObj(AS400 as400, AS400Obj obj, InitiateParam ... initiateParams) {
        super(obj);
        this.dataArea= new CharacterDataArea(as400, obj.getCanonicalName().getPath());

    }

    public DataArea getDataArea() {
        return dataArea;
    }

    /**
     * Every Throwable, runtime errors included, is rethrown wrapped in DataReadException. The same
     * holds for each read method below, each of which reads the area as its own kind.
     */
    public String readString() throws DataReadException {
        try {
            return ((CharacterDataArea) dataArea ).read();
        } catch (Throwable e)
        {
            throw new DataReadException(e);
        }
    }

    public BigDecimal readDecimal() throws DataReadException {
        try {
            // getSystem() returns the AS400 passed to the constructor, so every read goes through
            // the same connection object.
            return new DecimalDataArea(dataArea.getSystem(), getCanonicalName().getPath()).read();
        } catch (Throwable e)
        {
            throw new DataReadException(e);
        }
    }

    public boolean readBoolean() throws DataReadException {
        try {
            return new LogicalDataArea(dataArea.getSystem(), getCanonicalName().getPath()).read();
        } catch (Throwable e)
        {
            throw new DataReadException(e);
        }
    }

    public String readLocalized() throws DataReadException {
        try {
            // Only the system is passed, so the result does not depend on which data area this
            // object names.
            return new LocalDataArea(dataArea.getSystem()).read();
        } catch (Throwable e)
        {
            throw new DataReadException(e);
        }
    }
}
