/*
 * Treats a FILE object as a record layout. It holds one RecordFormat, either fetched from the
 * system or supplied directly. That format is used to list fields, sum the record length, build
 * records, and decode raw bytes or a stream into DecoratedRecord values tied to this file. The
 * as... methods and getRecordDescription each create a new JTOpen object on the canonical path for
 * a given system, separate from the format held here.
 */
package com.miteria.commons.as400.objects;

import com.miteria.commons.as400.core.DecoratedRecord;
import com.miteria.commons.as400.core.RecordBuilder;
import com.miteria.commons.as400.core.Records;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400FileRecordDescription;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.KeyedFile;
import com.ibm.as400.access.RecordFormat;
import com.ibm.as400.access.SequentialFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public class FileObj extends AS400Obj {

    final RecordFormat recordFormat;

    FileObj(AS400 as400, AS400Obj obj, InitiateParam ... initiateParams) throws AS400ObjFetchException {
        super(obj);
        // super(obj) has already set schema, name and type, so the lookup can use this object's
        // path even though recordFormat is still unassigned; the params are ignored.
        recordFormat = Records.findRecordFormat(as400, this);
    }

    FileObj(RecordFormat recordFormat, AS400Obj obj) throws AS400ObjFetchException {
        super(obj);
        this.recordFormat = recordFormat;
    }

    public RecordBuilder getRecordBuilder() throws AS400ObjFetchException {
        return new RecordBuilder(recordFormat);
    }

    public Collection<FieldDescription> getFields()
    {
        return Arrays.asList(recordFormat.getFieldDescriptions());
    }

    /**
     * Sums the fields' byte lengths. For example, text(10), packed(5,0) and bin2 give 10 + 3 + 2 = 15.
     */
    public int getRecordLength()
    {
        return getFields().stream().mapToInt(value -> value.getDataType().getByteLength()).sum();
    }

    @Deprecated
    public List<DecoratedRecord> bytesToRecordCollection(byte[] contents,int estimatedResultCount) throws UnsupportedEncodingException {
        // The count is not an estimate: exactly that many records are decoded. Zero gives an empty
        // list, and a negative count makes the ArrayList constructor throw
        // IllegalArgumentException.
        List<DecoratedRecord> results= new ArrayList<>(estimatedResultCount);
        int recordLength= getRecordLength();
        AtomicInteger bytesRead= new AtomicInteger(0);

        for(int i=0; i < estimatedResultCount; i++) {
            // Arguments are evaluated left to right, so the start is read before addAndGet
            // advances it. With a length of 15 the slices are [0,15), [15,30) and [30,45). Past
            // the end of contents, ArrayUtils.subarray returns a shorter or empty slice.
            byte[] recordBytes= ArrayUtils.subarray(contents,bytesRead.get(),bytesRead.addAndGet(recordLength));
            results.add(bytesToRecord(recordBytes));
        }

        return results;
    }

    public List<DecoratedRecord> bytesToRecordCollection(InputStream inputStream, int estimatedResultCount) throws IOException {
        List<DecoratedRecord> results= new ArrayList<>(estimatedResultCount);

        // Records are read one after another from the same stream, and DecoratedRecord decides how
        // many bytes each one consumes.
        for(int i=0; i < estimatedResultCount; i++) {
            results.add(bytesToRecord(inputStream));
        }

        return results;
    }

    @Deprecated
    public DecoratedRecord bytesToRecord(byte[] contents) throws UnsupportedEncodingException {
        return new DecoratedRecord(recordFormat,contents, this);
    }

    public DecoratedRecord bytesToRecord(InputStream inputStream) throws IOException {
        return new DecoratedRecord(recordFormat, inputStream, this);
    }

    public RecordFormat getRecordFormat() {
        return recordFormat;
    }

    /**
     * Each call creates a new file object on the given system without opening it; opening and
     * closing are left to the caller.
     */
    public SequentialFile asSequentialFile(AS400 as400)
    {
        return new SequentialFile(as400,getCanonicalName().getPath());
    }

    public KeyedFile asKeyedFile(AS400 as400)
    {
        return new KeyedFile(as400,getCanonicalName().getPath());
    }

    public AS400FileRecordDescription getRecordDescription(AS400 as400)
    {
        return new AS400FileRecordDescription(as400
                ,getCanonicalName().getPath());
    }

    @Override
    public String toString()
    {
        // Returns tab-separated field names in format order, e.g. "ID\tNAME", while equality still
        // goes by path.
        return getFields().stream()
                .map(fieldDescription -> fieldDescription.getFieldName())
                .collect(Collectors.joining("\t"));
    }



}
