/*
 * Part of the stand-in IBM i host (stubs/ibm-i). It takes the place of jt400's class of this name in
 * the proxy server that the host runs; only the members that the project's calls reach do work.
 */
package com.ibm.as400.access;

import standin.ibmi.Host;
import standin.ibmi.Queue;

class BaseDataQueueImplRemote implements BaseDataQueueImpl {

    private String path;

    @Override
    public void setSystemAndPath(AS400Impl system, String path, String name, String library) {
        this.path = path;
    }

    private Queue queue() throws ObjectDoesNotExistException {
        Queue queue = Host.get().queue(Host.name(path));
        if (queue == null) {
            throw new ObjectDoesNotExistException(path, ObjectDoesNotExistException.OBJECT_DOES_NOT_EXIST);
        }
        return queue;
    }

    @Override
    public void write(byte[] key, byte[] data) throws ObjectDoesNotExistException {
        queue().write(key, data);
    }

    @Override
    public DQReceiveRecord read(String search, int wait, boolean peek, byte[] key) throws ObjectDoesNotExistException, InterruptedException {
        Queue.Entry entry = queue().read(search, wait, peek, key);
        return entry == null ? null : new DQReceiveRecord("", entry.data, entry.key);
    }

    @Override
    public void clear(byte[] key) throws ObjectDoesNotExistException {
        queue().clear(key);
    }

    /** A keyed queue read as a sequential one, or the reverse, is of the wrong type. */
    @Override
    public DQQueryRecord retrieveAttributes(boolean keyed) throws ObjectDoesNotExistException, IllegalObjectTypeException {
        Queue queue = queue();
        if (keyed != queue.keyLength > 0) {
            throw new IllegalObjectTypeException(path, keyed ? IllegalObjectTypeException.DATA_QUEUE_NOT_KEYED : IllegalObjectTypeException.DATA_QUEUE_KEYED);
        }
        DQQueryRecord record = new DQQueryRecord();
        record.maxEntryLength_ = queue.maxEntryLength;
        record.keyLength_ = queue.keyLength;
        record.FIFO_ = true;
        record.description_ = "";
        return record;
    }

    @Override
    public void create(int maxEntryLength, String authority, boolean saveSenderInformation, boolean FIFO, int keyLength, boolean forceToAuxiliaryStorage, String description) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException();
    }
}
