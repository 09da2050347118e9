/*
 * Describes an IBM i object by schema, name and object type, and turns that description into a
 * handle for one system. The static factories build the plain descriptor. withAS400 then copies it
 * into the subclass for its type, and getFile or withRecordFormat do the same for files. The
 * canonical QSYS path built from the three fields drives toString, equality and hashing, and each
 * subclass uses that path to address the object on the system.
 */
package com.miteria.commons.as400.objects;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.RecordFormat;

public class AS400Obj {

    final String schema;
    private final String name;
    final Type type;

    AS400Obj(String schema, String name, Type type) {
        this.schema = schema;
        this.name = name;
        this.type = type;

    }

    /**
     * Each subclass uses this to take over the three fields of the descriptor it was built from.
     */
    AS400Obj(AS400Obj as400Obj) {
        this.schema = as400Obj.schema;
        this.name = as400Obj.name;
        this.type = as400Obj.type;
    }

    public static final AS400Obj dataQueue(String schema, String dataQueueName) {
        return new AS400Obj(schema, dataQueueName, Type.DTAQ);
    }

    public static final AS400Obj file(String schema, String fileName) {
        return new AS400Obj(schema, fileName, Type.FILE);
    }

    public static final AS400Obj dtaara(String schema, String dtaaraName) {
        return new AS400Obj(schema, dtaaraName, Type.DTAARA);
    }

    public static final AS400Obj program(String schema, String pgmName) {
        return new AS400Obj(schema, pgmName, Type.PGM);
    }

    public FileObj getFile(AS400 as400, InitiateParam... initiateParams) throws AS400ObjFetchException {
        return withAS400(as400, initiateParams);
    }

    /**
     * Picks the subclass by type and passes the params on, though among the shown constructors
     * only DataQueueObj reads them. T comes from an unchecked cast chosen by the caller, so asking
     * for the wrong subclass throws ClassCastException at the call site. getFile behaves the same
     * way for a non-FILE object.
     */
    public <T extends AS400Obj> T withAS400(AS400 as400, InitiateParam... initiateParams) throws AS400ObjFetchException {
        if (type == Type.FILE) {
            return (T) new FileObj(as400, this, initiateParams);
        } else if (type == Type.DTAARA) {
            return (T) new DataAreaObj(as400, this, initiateParams);
        } else if (type == Type.DTAQ) {
            return (T) new DataQueueObj<>(as400, this, initiateParams);
        } else if (type == Type.PGM) {
            return (T) new ProgramObj(as400, this, initiateParams);
        }
        throw new UnsupportedOperationException("The type '" + type.name() + "' has not an implementation built");
    }

    public FileObj withRecordFormat(RecordFormat recordFormat) throws AS400ObjFetchException {
        return new FileObj(recordFormat, this);
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public QSYSObjectPathName getCanonicalName() {
        // The enum constant's name becomes the object type in the path. For example,
        // file("MYLIB","CUST") gives /QSYS.LIB/MYLIB.LIB/CUST.FILE, so renaming a constant changes
        // every path.
        return new QSYSObjectPathName(schema, name, type.name());
    }

    public enum Type {
        DTAQ, FILE, DTAARA, PGM
    }

    @Override
    public String toString() {
        return getCanonicalName().getPath();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AS400Obj)) {
            return false;
        }
        // Equality goes by path alone, so a FileObj and a plain AS400Obj for the same file are
        // equal and hash alike.
        return getCanonicalName().getPath().equals(((AS400Obj) obj).getCanonicalName().getPath());
    }

    @Override
    public int hashCode() {
        return getCanonicalName().getPath().hashCode();
    }
}
