/*
 * Builds an AS400 Record from the property values collected through the inherited ObjectDsl model.
 * The record format is looked up for the given object and cached, and each collected value is set
 * on the field named by its property.
 */
package com.miteria.commons.as400.dsl;

import com.miteria.commons.as400.core.RecordBuilder;
import com.miteria.commons.as400.core.Records;
import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.as400.objects.AS400ObjFetchException;
import com.miteria.commons.dsl.Model;
import com.miteria.commons.dsl.ObjectDsl;
import com.miteria.commons.dsl.PropertyValue;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Record;

public class RecordDsl<T> extends ObjectDsl<T> {

    public RecordDsl(final Class<? extends Model<T>> modelType) {
        super(modelType);
    }


    @Override
    public RecordDsl<T> set(PropertyValue literal) {
        return (RecordDsl) super.set(literal);
    }

    /**
     * Property names must match field names in the object's first record format. The builder is
     * filled in stream order and then built.
     */
    public Record createRecord(AS400 as400, AS400Obj as400Obj) throws AS400ObjFetchException {
        RecordBuilder recordBuilder = Records.recordBuilder(as400, as400Obj);
        stream().forEach((pVal) -> recordBuilder.withField(pVal.getPropertyName(), pVal.getValue()));
        return recordBuilder.build();
    }

}
