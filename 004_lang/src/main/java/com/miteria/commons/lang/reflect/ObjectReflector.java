/*
 * Writes values into one wrapped object by reflection, either directly to fields or through
 * methods named with a set prefix. Some variants first convert a string to the target's declared
 * type. FieldWriter and MethodWriter share the wrapped instance and the string conversion through
 * MemberWriter. Bulk setter calls log a warning for each entry that fails and continue with the
 * rest.
 */
package com.miteria.commons.lang.reflect;

import com.miteria.commons.lang.StringJoiner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ObjectReflector<T> {
    private final T instance;

    public ObjectReflector(T instance) {
        this.instance = instance;
    }
    /**
     * Runtime class of the wrapped instance, used to look up setters by name.
     */
    protected Class type(){
        return  instance.getClass();
    }
    public FieldWriter getFieldWriter(){
        return  new FieldWriter(this);
    }
    public MethodWriter getMethodWriter(){
        return  new MethodWriter(this);
    }

    static class MemberWriter{
        /**
         * getClass() returns the runtime class, so FieldWriter and MethodWriter log under their
         * own names.
         */
        protected final Logger logger= LogManager.getLogger(getClass());
        protected final ObjectReflector objectReflector;

        private MemberWriter(ObjectReflector objectReflector) {
            this.objectReflector = objectReflector;
        }

        /**
         * Checks run in the order shown, and each asks whether the listed class accepts
         * targetType, so a wider type such as Object or Number matches nothing. For example, "42"
         * with int.class gives Integer 42, and "yes" with boolean gives false because only "true",
         * ignoring case, parses as true. Malformed numbers throw NumberFormatException;
         * unsupported types throw IllegalStateException.
         */
        protected Object parseString(String strValue, Class targetType) {
            if(String.class.isAssignableFrom(targetType)){
                return strValue;
            }else if(Integer.class.isAssignableFrom(targetType) || int.class.isAssignableFrom(targetType)){
                return Integer.parseInt(strValue);
            }else if(Long.class.isAssignableFrom(targetType)  || long.class.isAssignableFrom(targetType)){
                return Long.parseLong(strValue);
            }else if(Boolean.class.isAssignableFrom(targetType)  || boolean.class.isAssignableFrom(targetType)){
               return Boolean.parseBoolean(strValue);
            }else if(BigDecimal.class.isAssignableFrom(targetType)){
                return new BigDecimal(strValue);
            }else if(Double.class.isAssignableFrom(targetType)  || double.class.isAssignableFrom(targetType)){
                return Double.parseDouble(strValue);
            }else if(Float.class.isAssignableFrom(targetType)  || float.class.isAssignableFrom(targetType)){
                return Float.parseFloat(strValue);
            }else if(Short.class.isAssignableFrom(targetType)  || short.class.isAssignableFrom(targetType)){
                return Short.parseShort(strValue);
            }else if(BigInteger.class.isAssignableFrom(targetType)){
                return new BigInteger(strValue);
            }
            throw new IllegalStateException("Unsupported type while converting from String. Type="+targetType.getName());
        }
    }

    public static class FieldWriter extends MemberWriter {

        private FieldWriter(ObjectReflector objectReflector) {
            super(objectReflector);
        }

        /**
         * Looks the field up through the class hierarchy, non-public fields included, then writes
         * it with access forced.
         */
        public  void write(String fieldName, Object obj) throws IllegalArgumentException, IllegalAccessException{
            Field field = FieldUtils.getField(objectReflector.instance.getClass(), fieldName, true);
            FieldUtils.writeField(field,objectReflector.instance,obj,true);
        }

        /**
         * Converts strValue to the field's declared type first, so "7" for a long field is written
         * as Long 7.
         */
        public  void writeUsingString(String fieldName,String strValue) throws IllegalArgumentException, IllegalAccessException{
            Field field = FieldUtils.getField(objectReflector.instance.getClass(), fieldName, true);
            FieldUtils.writeField(field,objectReflector.instance,parseString(strValue,field.getType()),true);
        }
    }

    public static class MethodWriter extends MemberWriter {

        private MethodWriter(ObjectReflector objectReflector) {
            super(objectReflector);
        }


        /**
         * Each entry is handled on its own: any Throwable, including a parse error, is logged as a
         * warning and the loop moves on, so one bad value never stops the rest.
         */
        public  void invokeSettersUsingStrings(Map<String,String> map){
            map.keySet().stream().forEach(propertyName->{
                String propertyValue=map.get(propertyName);
                try {
                    invokeSetterUsingString(propertyName,propertyValue);
                } catch (Throwable e) {
                    logger.warn("Unable to invoke setter for '{}' using value '{}'. Cause: {}",propertyName,propertyValue,e.getMessage());
                }

            });
        }
        /**
         * Handles each entry the same way as invokeSettersUsingStrings, but passes values as
         * given, without conversion.
         */
        public  void invokeSetters(Map<String, Object> map){
            map.keySet().stream().forEach(propertyName->{
                Object propertyValue=map.get(propertyName);
                try {
                    invokeSetter(propertyName,propertyValue);
                } catch (Throwable e) {
                    logger.warn("Unable to invoke setter for '{}' using value '{}'. Cause: {}",propertyName,propertyValue,e.getMessage());
                }

            });
        }

        public  void invokeSetter(String fieldName,Object value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            // The setter name is "set" plus the capitalized field name, so "age" becomes "setAge".
            String methodName = StringJoiner.merge("set", StringUtils.capitalize(fieldName));
            MethodUtils.invokeMethod(objectReflector.instance,true,methodName,new Object[]{value});
        }

        public  void invokeSetterUsingString(String fieldName,String strValue) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            String methodName = StringJoiner.merge("set", StringUtils.capitalize(fieldName));
            // getMethods lists public methods, inherited ones included; with overloads, the first
            // one found by name decides the type used for conversion.
            Stream<Method> methods = Stream.of(objectReflector.type().getMethods());
            Optional<Method> first = methods.filter(candidate -> candidate.getName().equals(methodName)).findFirst();
            // A missing setter, or one without exactly one parameter, is logged and skipped rather
            // than thrown.
            if(first.isEmpty()){
                logger.warn("Unable to find method '{}#{}' to write value '{}'",objectReflector.type().getName(),methodName,strValue);
                return;
            }
            Method method = first.get();
            if(method.getParameterCount() != 1){
                logger.warn("Unable to invoke setter method '{}#{}' to write value '{}'. Method must have only one argument",objectReflector.type().getName(),methodName,strValue);
                return;
            }
            // The call resolves the setter again through MethodUtils, by name and converted
            // argument, instead of invoking the inspected method directly.
            MethodUtils.invokeMethod(objectReflector.instance,true,methodName,new Object[]{parseString(strValue,method.getParameterTypes()[0])});
        }
    }
}
