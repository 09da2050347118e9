/*
 * Part of the stand-in IBM i host (stubs/ibm-i). It takes the place of jt400's class of this name in
 * the proxy server that the host runs; only the members that the project's calls reach do work.
 */
package com.ibm.as400.access;

import java.math.BigDecimal;

import standin.ibmi.Host;

class DataAreaImplRemote implements DataAreaImpl {

    private String path;

    @Override
    public void setAttributes(AS400Impl system, QSYSObjectPathName path, int dataAreaType) {
        // The system and the data area type are dropped in this stub, unlike jt400, which keeps
        // them for the calls that follow.
        this.path = path.getPath();
    }

    private StringBuilder value() throws ObjectDoesNotExistException {
        StringBuilder value = Host.get().dataArea(Host.name(path));
        if (value == null) {
            throw new ObjectDoesNotExistException(path, ObjectDoesNotExistException.OBJECT_DOES_NOT_EXIST);
        }
        return value;
    }

    @Override
    public int getLength() throws ObjectDoesNotExistException {
        return value().length();
    }

    @Override
    public void refreshAttributes() throws ObjectDoesNotExistException {
        value();
    }

    /** An offset of -1 reads from the start. */
    @Override
    public String retrieve(int dataAreaOffset, int dataLength) throws ObjectDoesNotExistException {
        StringBuilder value = value();
        synchronized (value) {
            int start = Math.max(dataAreaOffset, 0);
            return value.substring(start, Math.min(start + dataLength, value.length()));
        }
    }

    @Override
    public String retrieve(int dataAreaOffset, int dataLength, int type) throws ObjectDoesNotExistException {
        return retrieve(dataAreaOffset, dataLength);
    }

    @Override
    public void write(String data, int dataAreaOffset) throws ObjectDoesNotExistException {
        StringBuilder value = value();
        synchronized (value) {
            value.replace(dataAreaOffset, Math.min(dataAreaOffset + data.length(), value.length()), data);
        }
    }

    @Override
    public void write(String data, int dataAreaOffset, int type) throws ObjectDoesNotExistException {
        write(data, dataAreaOffset);
    }

    @Override
    public void clear() {
        // These operations throw here, where jt400 creates, clears or deletes the object on the
        // system.
        throw new UnsupportedOperationException();
    }

    @Override
    public void create(int length, String initialValue, String textDescription, String authority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void create(int length, int decimalPositions, BigDecimal initialValue, String textDescription, String authority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void create(boolean initialValue, String textDescription, String authority) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDecimalPositions() {
        throw new UnsupportedOperationException();
    }

    /** A decimal area holds its number as text. */
    @Override
    public BigDecimal readBigDecimal() throws ObjectDoesNotExistException {
        return new BigDecimal(retrieve(-1, getLength()).trim());
    }

    /** A logical area holds 1 for true. */
    @Override
    public boolean readBoolean() throws ObjectDoesNotExistException {
        return "1".equals(retrieve(-1, 1));
    }

    @Override
    public int readBytes(byte[] dataBuffer, int dataBufferOffset, int dataAreaOffset, int dataLength) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(BigDecimal data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(boolean data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(byte[] data, int dataBufferOffset, int dataAreaOffset, int dataLength) {
        throw new UnsupportedOperationException();
    }
}
