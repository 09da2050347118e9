/*
 * Reads input paths through the ObjectReader defaults and writes values into output objects along
 * dotted paths, creating missing intermediate objects on the way. Each created object comes from
 * the shared ObjectFactory, which receives an InspectionState naming this handler as its reader.
 */
package com.miteria.commons.lang.mapper;

import com.miteria.commons.lang.Strings;

import java.lang.reflect.Field;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class ObjectMapperHandler implements ObjectReader {
    private final ObjectFactory objectFactory;

    public ObjectMapperHandler(ObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * Splits at the first dot and recurses. For example, "a.b.c" writes "b.c" into field a and
     * then "c" into a.b. A null field at any level is filled with a new instance and stored before
     * recursing, so later writes reuse it.
     */
    public void write(Object outputObject,String outputMemberEL,Object data,Object inputObject,String inputFieldEL){
        if(StringUtils.contains(outputMemberEL,".")){
            String parentFieldName = StringUtils.substringBefore(outputMemberEL, ".");
            String childFieldName = StringUtils.substringAfter(outputMemberEL, ".");
            try {
                Object parentObj = FieldUtils.readField(outputObject, parentFieldName, true);
                if(Objects.isNull(parentObj)){
                    Field field = FieldUtils.getField(outputObject.getClass(), parentFieldName, true);
                    parentObj=objectFactory.createObject(field.getType(),new InspectionState(outputObject,field,inputObject,inputFieldEL,this));
                    FieldUtils.writeField(outputObject,parentFieldName,parentObj,true);
                }
                write(parentObj,childFieldName,data,inputObject,inputFieldEL);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }else {
            try {
                FieldUtils.writeField(outputObject,outputMemberEL,data,true);
            } catch (IllegalAccessException e) {
                throw  new IllegalStateException(e);
            } catch (NullPointerException x){
                // Rewraps the NullPointerException with the member name, the owner's class or
                // null, and the value being written.
                throw  new IllegalStateException(Strings.arrange("Unable to find '{}' in type '{}' using '{}'",outputMemberEL,outputObject == null ? null : outputObject.getClass(),data),x);
            }
        }
    }

}
