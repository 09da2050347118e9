/*
 * Part of the stand-in IBM i host (stubs/ibm-i). It takes the place of jt400's class of this name in
 * the proxy server that the host runs; only the members that the project's calls reach do work.
 */
package com.ibm.as400.access;

import standin.ibmi.Host;

class AS400FileRecordDescriptionImplRemote implements AS400FileRecordDescriptionImpl {

    private String path;

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setSystem(AS400Impl system) {
    }

    /** The host's definition of the file, or CPF9812 when it has none. */
    @Override
    public RecordFormat[] retrieveRecordFormat() throws AS400Exception {
        RecordFormat format = Host.get().file(Host.name(path));
        if (format == null) {
            throw new AS400Exception(new AS400Message("CPF9812", "File " + Host.name(path) + " not found."));
        }
        return new RecordFormat[]{format};
    }

    @Override
    public String[] createRecordFormatSource(String packageName) {
        throw new UnsupportedOperationException();
    }
}
