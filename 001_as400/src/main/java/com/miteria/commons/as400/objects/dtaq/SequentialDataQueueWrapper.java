/*
 * Wraps a JTOpen sequential data queue. read waits up to a timeout for the next entry and gives an
 * empty Optional when none arrives. readToRecord decodes that entry with a RecordFormat, and its
 * one-argument form waits without limit. Writes take raw bytes or a Record's contents, and library
 * failures are rethrown as AS400Error.
 */
package com.miteria.commons.as400.objects.dtaq;

import com.miteria.commons.as400.core.AS400Error;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.RecordFormat;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

public class SequentialDataQueueWrapper implements DataQueueWrapper<DataQueue>  {

    final DataQueue dataQueue;

    public SequentialDataQueueWrapper(DataQueue dataQueue) {
        this.dataQueue = dataQueue;
    }

    @Override
    public DataQueue getDataQueue() {
        return dataQueue;
    }

    public Optional<com.ibm.as400.access.Record> readToRecord(RecordFormat recordFormat, Duration readOutDQTimeout) throws AS400Error
    {
        try {
            Optional<DataQueueEntry> dqEntry = read(readOutDQTimeout);

            if(dqEntry.isEmpty())
            {
                return Optional.empty();
            }

            // Only getNewRecord's encoding error is caught here; an AS400Error from read
            // propagates unchanged.
            return Optional.ofNullable(recordFormat.getNewRecord(dqEntry.get().getData()));
        } catch (UnsupportedEncodingException e) {
            throw new AS400Error(e);
        }
    }

    public Optional<DataQueueEntry> read(Duration readOutDQTimeout) throws AS400Error
    {
        try {
            // The timeout is truncated to whole seconds and cast to int, so 1.5 s waits 1 s.
            // JTOpen treats -1 as waiting until an entry arrives and returns null on timeout,
            // which becomes Optional.empty().
            return Optional.ofNullable(dataQueue.read((int) readOutDQTimeout.toSeconds()));
        } catch (AS400SecurityException | ErrorCompletingRequestException | IOException | IllegalObjectTypeException
                | InterruptedException | ObjectDoesNotExistException e) {
            throw new AS400Error(e);
        }
    }

    public Optional<com.ibm.as400.access.Record> readToRecord(RecordFormat recordFormat) throws  AS400Error
    {
        // -1 seconds reaches the queue as a wait of -1, so this call blocks until an entry is
        // available.
        return readToRecord(recordFormat, Duration.of(-1, ChronoUnit.SECONDS));
    }

    public void write(com.ibm.as400.access.Record record) throws AS400Error{
        try {
            // Conversion errors from getContents() are wrapped as AS400Error before anything is
            // written.
            write(record.getContents());
        } catch (CharConversionException | UnsupportedEncodingException e) {
            throw new AS400Error(e);
        }
    }

    public void write(byte[] contents) throws AS400Error
    {
        try {
            // getDataQueue() returns the same queue held in the field.
            getDataQueue().write(contents);
        } catch (AS400SecurityException | ErrorCompletingRequestException | IOException | IllegalObjectTypeException
                | InterruptedException | ObjectDoesNotExistException e) {
            throw new AS400Error(e);
        }
    }

}
