/*
 * Helpers for reading and writing records through an AS400 data queue identified by an AS400Obj.
 * of builds the data queue's IFS path from the object's schema, name and type, and both read and
 * write go through it. read blocks until an entry arrives and maps its bytes onto a record of the
 * given format. write sends a record's raw bytes. Library exceptions are wrapped in AS400Error.
 */
package com.miteria.commons.as400.core;

import com.miteria.commons.as400.objects.AS400Obj;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.RecordFormat;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public class DataQueues {

    static final Logger logger = LogManager.getLogger(DataQueues.class);

    public static DataQueue of(AS400 as400, AS400Obj as400Obj) {
        // The type enum's name() is used as the object type in the path, so enum constant names
        // must match AS400 object type names.
        QSYSObjectPathName name = new QSYSObjectPathName(as400Obj.getSchema(), as400Obj.getName(), as400Obj.getType().name());
        return new DataQueue(as400, name.getPath());
    }

    public static com.ibm.as400.access.Record read(AS400 as400, AS400Obj as400Obj, RecordFormat recordFormat) throws AS400Error {
        try {
            DataQueue dataQueue = of(as400, as400Obj);
            System.out.println("*** Waiting for an entry for process ***");
            // A wait of -1 makes the read block with no timeout, so this call does not return
            // until an entry is available or an error occurs.
            DataQueueEntry entry = dataQueue.read(-1);
            // The entry's bytes are mapped onto the format as they are, with no check that their
            // length matches the format.
            return recordFormat.getNewRecord(entry.getData());
        } catch (AS400SecurityException | ErrorCompletingRequestException | IOException | IllegalObjectTypeException
                | InterruptedException | ObjectDoesNotExistException e) {
            throw new AS400Error(e);
        }
    }

    public static void write(AS400 as400, AS400Obj as400Obj, com.ibm.as400.access.Record record) throws AS400Error {
        DataQueue dq = of(as400, as400Obj);
        try {
            byte[] data = record.getContents();
            dq.write(data);
            if (logger.isDebugEnabled()) {
                // The bytes are decoded with the IBM284 charset only for logging; the queue
                // receives the raw bytes.
                logger.debug("Data [{}] written to DataQueue [{}]", new String(data, "IBM284"), as400Obj);
            }
        } catch (AS400SecurityException | ErrorCompletingRequestException | IOException | IllegalObjectTypeException
                | InterruptedException | ObjectDoesNotExistException e) {
            throw new AS400Error(e);
        }
    }
}
