/*
 * Holds the parsed reply of a transaction monitor call: a header record and three Formato groups.
 * Each group has a file name, an expected result count and the records read for it.
 * TransaccionMonitor fills the groups after construction through updateFileName and addRecords.
 * recordQueue flattens everything with the header first, then groups 1, 2 and 3.
 */
package com.miteria.commons.as400.monitor;

import com.miteria.commons.as400.core.DecoratedRecord;
import com.miteria.commons.as400.core.Records;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class TransaccionMonitorResult {
    private final DecoratedRecord cabecera;

    private final Formato formato1;
    private final Formato formato2;
    private final Formato formato3;

    public TransaccionMonitorResult(DecoratedRecord cabecera, Formato formato1, Formato formato2, Formato formato3) {
        this.cabecera = cabecera;
        this.formato1 = formato1;
        this.formato2 = formato2;
        this.formato3 = formato3;
    }

    public DecoratedRecord getCabecera() {
        return cabecera;
    }

    public Formato getFormato1() {
        return formato1;
    }

    public Formato getFormato2() {
        return formato2;
    }

    public Formato getFormato3() {
        return formato3;
    }

    /**
     * Builds a new queue on each call; a group adds only the records given to it through
     * addRecords.
     */
    public Queue<DecoratedRecord> recordQueue() {
        Queue<DecoratedRecord> records = new LinkedList<>();
        records.add(cabecera);
        records.addAll(formato1.getRecordCollection());
        records.addAll(formato2.getRecordCollection());
        records.addAll(formato3.getRecordCollection());

        return records;
    }

    /**
     * Operacion no soportada; siempre lanza {@link UnsupportedOperationException}.
     */
    public byte[] toByteArray() throws IOException {
        throw new UnsupportedOperationException();
    }



    /**
     * For example, formatoOf(102, 3) gives the file name PSR9102 and room for 3 records, while
     * formatoOf(102, 0) gives undefined.
     */
    public static Formato formatoOf(int WFMT, int resultCount) {
        return new Formato(WFMT, resultCount);
    }

    public static class Formato {
        /**
         * Held in an AtomicReference so this final field can still be replaced by updateFileName.
         */
        private final AtomicReference<String> fileName;
        private final int resultCount;
        private final List<DecoratedRecord> recordCollection;

        private Formato(int WFMT, int resultCount) {
            this.fileName = new AtomicReference<>(resultCount > 0 ? "PSR9" + WFMT : "undefined");
            this.resultCount = resultCount;
            // A negative count makes this ArrayList constructor throw IllegalArgumentException.
            this.recordCollection = new ArrayList<>(resultCount);
        }

        public String getFileName() {
            return fileName.get();
        }

        public int getResultCount() {
            return resultCount;
        }

        public boolean addRecords(Collection<DecoratedRecord> collection) {
            return recordCollection.addAll(collection);
        }

        /**
         * Returns the live list, so changes made by callers show up in recordQueue.
         */
        public Collection<DecoratedRecord> getRecordCollection() {
            return recordCollection;
        }

        /**
         * Wraps each record in a proxy of the given interface whose get or is accessors read the
         * matching record field, giving null for fields the record lacks. The result is a new
         * LinkedList.
         */
        public <T> List<T> getTypedCollection(Class<T> type) {
            return recordCollection.stream()
                    .map((r) -> Records.recordToInterface(r, type))
                    .collect(Collectors.toCollection(LinkedList::new));
        }

        public boolean hasResults() {
            return this.resultCount > 0;
        }

        public Formato updateFileName(String fileObjName) {
            this.fileName.set(fileObjName);
            return this;
        }

        @Override
        public String toString() {
            return "FileName=" + this.fileName.get() + ", Results=" + this.resultCount;
        }
    }


}
