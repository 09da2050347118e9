/*
 * Shared contract for the data queue wrappers: an implementor supplies its JTOpen queue through
 * getDataQueue. The default clear empties that queue and rethrows each listed library exception as
 * AS400Error.
 */
package com.miteria.commons.as400.objects.dtaq;

import com.miteria.commons.as400.core.AS400Error;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.BaseDataQueue;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.ObjectDoesNotExistException;

import java.io.IOException;

public interface DataQueueWrapper<D extends BaseDataQueue> {

    D getDataQueue();

    default void clear() throws AS400Error {
        try {
            getDataQueue().clear();
        } catch (AS400SecurityException | ErrorCompletingRequestException | IOException | IllegalObjectTypeException
                | InterruptedException | ObjectDoesNotExistException e) {
            throw new AS400Error(e);
        }
    }
}
