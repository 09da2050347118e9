package com.miteria.commons.as400.core;

import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.as400.objects.AS400ObjFetchException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400FileRecordDescription;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.RecordFormat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class Records {


    /**
     * Keyed only by the object, not by the system, so the first system that describes an object
     * fixes its format for every later caller. Entries are never removed.
     */
    static final Map<AS400Obj, RecordFormat> recordFormatCache = new ConcurrentHashMap<>();

    /**
     * Devuelve el primer objeto {@link RecordFormat} devuelto por
     * {@link Records#findRecordFormats(com.ibm.as400.access.AS400, com.miteria.commons.as400.objects.AS400Obj)}
     *
     * Mapea en un caché el formato de registro para futuras llamadas.
     *
     * @see Records#findRecordFormats(com.ibm.as400.access.AS400, com.miteria.commons.as400.objects.AS400Obj)
     * @see Records#recordFormatCache
     *
     * @throws AS400ObjFetchException
     */
    public static RecordFormat findRecordFormat(AS400 as400, AS400Obj as400Obj) throws AS400ObjFetchException {
        // The check and the put are separate steps, so concurrent first callers may both fetch the
        // format, and the last put wins.
        if (recordFormatCache.containsKey(as400Obj)) {
            return recordFormatCache.get(as400Obj);
        }
        RecordFormat[] recordFormats = findRecordFormats(as400, as400Obj);
        // Only the first format of the file is kept. An empty array here throws
        // ArrayIndexOutOfBoundsException.
        RecordFormat recordFormat = recordFormats[0];
        recordFormatCache.put(as400Obj, recordFormat);
        return recordFormat;
    }


    private static RecordFormat[] findRecordFormats(AS400 as400, AS400Obj as400Obj) throws AS400ObjFetchException {
        // The type enum's constant name becomes the path's object type, so constant names must be
        // types QSYSObjectPathName accepts.
        QSYSObjectPathName name = new QSYSObjectPathName(as400Obj.getSchema(), as400Obj.getName(), as400Obj.getType().name());
        AS400FileRecordDescription description = new AS400FileRecordDescription(as400, name.getPath());
        // Every checked failure is wrapped, so callers handle only AS400ObjFetchException.
        try {
            return description.retrieveRecordFormat();
        } catch (AS400Exception | AS400SecurityException | InterruptedException | IOException e) {
            throw new AS400ObjFetchException(e);
        }
    }

    @Deprecated
    public static RecordBuilder recordBuilder(AS400 as400, AS400Obj as400Obj) throws AS400ObjFetchException {
        RecordFormat rf = findRecordFormat(as400, as400Obj);
        return new RecordBuilder(new DecoratedRecord(rf, as400Obj));
    }


    /**
     * Metodo helper que construye un RecordFormat a partir de una serie finita de
     * field descriptions.
     */
    @Deprecated
    public static RecordFormat buildFormat(FieldDescription... fieldDescriptions) {
        RecordFormat recordFormat = new RecordFormat();
        for (FieldDescription fieldDescription : fieldDescriptions) {
            recordFormat.addFieldDescription(fieldDescription);
        }
        return recordFormat;
    }

    public static int getTotalLengthOfRecord(RecordFormat recordFormat) {
        // Sum of the fields' byte lengths. For example, text(10), packed(7,2) and bin4 give 10 + 4 + 4 = 18.
        return Arrays.asList(recordFormat.getFieldDescriptions()).stream().mapToInt((value) -> value.getDataType().getByteLength()).sum();
    }


    /**
     * Describe con un String la estructura del registro especificado
     */
    public static String describe(Record record) {
        StringBuilder sb = new StringBuilder();
        sb.append("Format:").append(record.getRecordFormat().getName()).append("\n");
        sb.append("Length:").append(getTotalLengthOfRecord(record.getRecordFormat())).append("\n");
        // The lambda cannot throw checked exceptions, so an encoding failure on any field aborts
        // the whole description unchecked.
        Stream.of(record.getRecordFormat().getFieldDescriptions()).forEach((FieldDescription fd) -> {
            try {
                sb.append(fd.getFieldName()).append("[").append(fd.getDataType().getJavaType()
                        .getSimpleName()).append("(").append(fd.getLength()).append(")]").append("=")
                        .append(record.getField(fd.getFieldName())).append("\n");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        });
        return sb.toString();
    }


    public static String toPlainText(Record record) throws IOException {
        // Raw record bytes are decoded with the IBM284 charset. Non-character fields are not
        // converted to readable text.
        return new String(record.getContents(), "IBM284");
    }


    /**
     * Convierte implicitamente el Record a una interfaz
     */
    public static <T> T recordToInterface(Record record, Class<T> interfaceType) {
        // Each interface method is answered from the record at call time, so the proxy reflects
        // later changes to the record.
        return (T) Proxy.newProxyInstance(Records.class.getClassLoader(),
                new Class[]{interfaceType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        /* Caso metodo default en interfaz */
                        if (method.isDefault()) {
                            // Default methods have no field behind them, so they run on the proxy.
                            return InvocationHandler.invokeDefault(proxy, method, args);
                        }
                        /* Caso toString metodo */
                        if ("toString".equalsIgnoreCase(method.getName())) {
                            return "";
                        }
                        /* Caso hashCode metodo */
                        if ("hashCode".equalsIgnoreCase(method.getName())) {
                            return 0;
                        }
                        /* Caso equals metodo */
                        if ("equals".equals(method.getName()) && method.getParameterCount() == 1) {
                            return proxy == args[0];
                        }
                        /* Caso accessor metodo */
                        try {
                            // Only a leading "get" or "is" is removed. getWNOMBRE becomes WNOMBRE,
                            // and getWisla becomes Wisla. A field the record lacks gives null.
                            String fieldName = method.getName().replaceFirst("^(get|is)", "");
                            return record.getField(fieldName);
                        } catch (NoSuchElementException | IllegalArgumentException e) {
                            return null;
                        }
                    }
                });
    }


}
