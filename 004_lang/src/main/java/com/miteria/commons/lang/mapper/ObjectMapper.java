/*
 * Copies values from an input object into a new output object along configured path pairs. map
 * records an input path and an output path. apply builds the output with
 * ObjectFactory.createInstanceOf, then reads each input path through an ObjectMapperHandler and
 * writes the converted value to its output path. While writing, the handler creates null
 * intermediate objects using the factory rules set by configureInstantiator. The mappings and the
 * factory belong to the mapper instance, so every apply call shares them.
 */
package com.miteria.commons.lang.mapper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public  class ObjectMapper<X,Y> implements Function<X,Y> {
    private final Class<X> inputType;
    private final Class<Y>  outputType;
    /**
     * Keyed by input path, so mapping the same input path twice keeps only the last output path;
     * HashMap iteration decides the order of writes.
     */
    private final Map<String,MappingFunction> mappings;
    private final ObjectFactory objectFactory=new ObjectFactory();

    private ObjectMapper(Class<X> inputType, Class<Y> outputType) {
        this.inputType = inputType;
        this.outputType = outputType;
        mappings=new HashMap<>();
    }

    public static <X,Y>  ObjectMapperBuilder<X,Y> from(Class<X> inputType){
        return new ObjectMapperBuilder<>(inputType);
    }

    public static final class ObjectMapperBuilder<X,Y>{
        private final Class<X> inputType;

        private ObjectMapperBuilder(Class<X> inputType) {
            this.inputType = inputType;
        }

       public  <V> ObjectMapper<X,Y> to(Class<Y> outputType){
            return new ObjectMapper<>(inputType,outputType);
        }
    }

    @Override
    public Y apply(X x) {
        Y resultObject = ObjectFactory.createInstanceOf(outputType);
        ObjectMapperHandler objectMapperHandler= new ObjectMapperHandler(getObjectFactory());
        for (String inputAttributeEL:mappings.keySet()) {
            MappingFunction mappingFunction = mappings.get(inputAttributeEL);
            // A null at any step of a dotted input path yields null here, and such entries are
            // skipped, leaving the output field as its constructor set it.
            Object inputValue = objectMapperHandler.read(x, inputAttributeEL);
            if(inputValue == null){
                continue;
            }
            // Only the from-field function is applied here, and map installs identity for it, so
            // values are written unchanged.
            objectMapperHandler.write(resultObject,mappingFunction.getToField(),mappingFunction.getFunctionFromField().apply(inputValue),x,inputAttributeEL);
        }
        return resultObject;
    }


    public ObjectMapper<X,Y> map(String inputField,String outputField){
        mappings.put(inputField,new MappingFunction(inputField,outputField,o->o,o -> o  ));
        return this;
    }

    protected ObjectFactory getObjectFactory() {
        return objectFactory;
    }

    /**
     * The predicate receives the InspectionState built when a null output field whose declared
     * type is exactly baseType has to be created.
     */
    public <T> void configureInstantiator(Class<T> baseType,Class<? extends T> implType,Predicate<InspectionState> predicate){
        objectFactory.register(baseType,implType,predicate);
    }

    public   static  final class MappingFunction{
        private final String fromField;
        private final String toField;
        private final Function functionFromField;
        private final Function functionToField;

        private MappingFunction(String fromField, String toField,
                                Function functionFromField, Function functionToField) {
            this.fromField = fromField;
            this.toField = toField;
            this.functionFromField = functionFromField;
            this.functionToField = functionToField;
        }

        public Function getFunctionFromField() {
            return functionFromField;
        }

        public Function getFunctionToField() {
            return functionToField;
        }

        public String getFromField() {
            return fromField;
        }

        public String getToField() {
            return toField;
        }
    }
}
