/*
 * Gives a DTAQ object one wrapper over a JTOpen data queue at its canonical path. Whether the
 * queue is keyed or sequential is decided once, from the init params, at construction;
 * getDataQueueWrapper returns that same wrapper.
 */
package com.miteria.commons.as400.objects;

import com.miteria.commons.as400.objects.dtaq.DataQueueWrapper;
import com.miteria.commons.as400.objects.dtaq.KeyedDataQueueWrapper;
import com.miteria.commons.as400.objects.dtaq.SequentialDataQueueWrapper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.KeyedDataQueue;

import java.util.Arrays;
import java.util.Collection;

public class DataQueueObj<T extends DataQueueWrapper> extends AS400Obj {

    /**
     * Params are compared by name(), so any InitiateParam whose name equals this one's also
     * selects a keyed queue.
     */
    public static final InitiateParam KEYED_QUEUE= () -> "Keyed Queue Required";

    final T dataQueueWrapper;

    DataQueueObj(AS400 as400, AS400Obj metaObj, InitiateParam ... params) {
        super(metaObj);

        Collection<InitiateParam> paramCol= Arrays.asList(params);

        // a keyed queue is used only when KEYED_QUEUE is among the params
        if (!paramCol.isEmpty()
                && !paramCol.stream().filter(i -> KEYED_QUEUE.name().equals(i.name())).findAny().isEmpty()
        ) {
            // T is an unchecked cast. The caller's T must match the wrapper built here; for
            // example, declaring KeyedDataQueueWrapper without passing KEYED_QUEUE throws
            // ClassCastException where the value is used as T.
            this.dataQueueWrapper = (T) new KeyedDataQueueWrapper(new KeyedDataQueue(as400, getCanonicalName().getPath()));
        } else {
            this.dataQueueWrapper = (T ) new SequentialDataQueueWrapper(new DataQueue(as400, getCanonicalName().getPath()));
        }
    }

    public T getDataQueueWrapper() {
        return this.dataQueueWrapper;
    }

}
