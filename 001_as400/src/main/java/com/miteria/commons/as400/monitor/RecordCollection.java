/*
 * Keeps records in insertion order as a LinkedList and tracks their summed length in bytes. This
 * lets the whole list be written as one contiguous byte buffer, in list order, or decoded as
 * IBM284 text.
 */
package com.miteria.commons.as400.monitor;

import com.ibm.as400.access.Record;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Wrapper para un flujo de records desde y hacia un Transaccion Monitor
 */
public class RecordCollection<T extends Record> extends LinkedList<T> {
    /**
     * Running total of getRecordLength over the records added through addRecord or addRecords. It
     * is used only as the initial capacity of the output buffer, which grows if the total falls
     * short.
     */
    private final AtomicInteger bufferSize = new AtomicInteger(0);

    public RecordCollection() {
    }

    public RecordCollection(T... records) {
        this.addAll(Stream.of(records).collect(Collectors.toList()));
    }

    protected RecordCollection(Collection<T> records) {
        addRecords(records);
    }

    public static RecordCollection<Record> ofRawData(byte[] rawData) {
        throw new UnsupportedOperationException();
    }

    public T addRecord(T record) {
        this.add(record);
        bufferSize.addAndGet(record.getRecordLength());
        return record;
    }

    protected Collection<T> addRecords(Collection<T> records) {
        this.addAll(records);

        bufferSize.addAndGet(records.stream().mapToInt(record -> record.getRecordLength()).sum());
        return records;
    }


    /**
     * Appends each record's contents one after another in list order. For example, records of 10
     * and 8 bytes give an 18-byte stream.
     */
    public ByteArrayOutputStream toOutputStream() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize.get());
        for (Record record : this) {
            record.getContents(buffer);
        }
        return buffer;
    }

    public byte[] toByteArray() throws IOException {
        return toOutputStream().toByteArray();
    }

    public String toPlainText() throws IOException {
        return new String(this.toByteArray(), "IBM284");
    }

}
