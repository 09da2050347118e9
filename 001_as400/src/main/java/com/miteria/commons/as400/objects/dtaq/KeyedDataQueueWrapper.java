/*
 * Wraps a JTOpen keyed data queue. Reads look up an entry by key, search type and timeout, giving
 * an empty Optional when nothing arrives, and readToRecord decodes the entry's bytes with a given
 * RecordFormat. Every write ends in the byte-key, byte-data overload, with the Record and
 * String-key forms converting their arguments first. Library failures are rethrown as AS400Error.
 */
package com.miteria.commons.as400.objects.dtaq;

import com.miteria.commons.as400.core.AS400Error;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.KeyedDataQueueEntry;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.RecordFormat;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.time.Duration;
import java.util.Optional;

public class KeyedDataQueueWrapper implements DataQueueWrapper<KeyedDataQueue> {

    final KeyedDataQueue dataQueue;

    public KeyedDataQueueWrapper(KeyedDataQueue dataQueue) {
        this.dataQueue = dataQueue;
    }

    @Override
    public KeyedDataQueue getDataQueue() {
        return dataQueue;
    }

    public Optional<com.ibm.as400.access.Record> readToRecord(RecordFormat recordFormat, String key, Duration readOutDQTimeout) throws AS400Error {
        // Defaults to an exact key match, "EQ".
        return readToRecord(recordFormat, key, readOutDQTimeout, "EQ");
    }

    public Optional<com.ibm.as400.access.Record> readToRecord(RecordFormat recordFormat, String key, Duration readOutDQTimeout, String searchType) throws  AS400Error
    {
        try {
            Optional<KeyedDataQueueEntry> kdqEntry = read(key, readOutDQTimeout, searchType);

            if(kdqEntry.isEmpty())
            {
                return Optional.empty();
            }

            // Only encoding errors from getNewRecord are caught here; an AS400Error from read
            // passes through unchanged.
            return Optional.ofNullable(recordFormat.getNewRecord(kdqEntry.get().getData()));
        } catch (UnsupportedEncodingException e) {
            throw new AS400Error(e);
        }
    }

    public Optional<KeyedDataQueueEntry> read(String key, Duration readOutDQTimeout, String searchType) throws AS400Error
    {
        try {
            // The Duration is cut to whole seconds and cast to int: 2.9 s waits 2 s, and under one
            // second waits 0. The seconds must fit in an int, because the cast keeps only the low
            // 32 bits. The queue returns null when nothing matches in time, and that becomes
            // Optional.empty().
            return Optional.ofNullable(dataQueue.read(key,(int) readOutDQTimeout.toSeconds(),searchType));
        } catch (AS400SecurityException | ErrorCompletingRequestException | IOException | IllegalObjectTypeException
                | InterruptedException | ObjectDoesNotExistException e) {
            throw new AS400Error(e);
        }
    }

    public void write(String key, com.ibm.as400.access.Record record) throws AS400Error {
        try {
            // Conversion errors from getContents() are wrapped before the bytes reach the
            // String-key overload.
            write(key,record.getContents());
        } catch (CharConversionException | UnsupportedEncodingException e) {
            throw new AS400Error(e);
        }
    }

    public void write(String key, byte[] data) throws AS400Error
    {
        try {
            // The string key becomes bytes through the IBM284 charset; a JVM lacking that charset
            // raises UnsupportedEncodingException, which is wrapped as AS400Error.
            write(key.getBytes("IBM284"), data);
        } catch (UnsupportedEncodingException e) {
            throw new AS400Error(e);
        }
    }

    public void write(byte[] key,byte[] data) throws AS400Error {
        try {
            dataQueue.write(key,data);
        } catch (AS400SecurityException | ErrorCompletingRequestException | IOException | IllegalObjectTypeException
                | InterruptedException | ObjectDoesNotExistException e) {
            throw new AS400Error(e);
        }
    }


}
