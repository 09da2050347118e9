/*
 * Fills an AS400 record field by field and coerces values whose Java type does not match the
 * field. The builder either starts a new record from a format or wraps an existing record, and
 * build() returns that same mutable record. withField recovers from ClassCastException by reading
 * the exception message: it converts Integer, Long or String values to BigDecimal, Integer to
 * Short, and Date to text, then retries. Unknown fields are logged and skipped rather than
 * rejected.
 */
package com.miteria.commons.as400.core;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.ExtendedIllegalArgumentException;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.RecordFormat;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Un builder genérico que permite la construcción de Registros.
 */
public class RecordBuilder {

    final Logger logger = LogManager.getLogger(getClass());
    final com.ibm.as400.access.Record record;
    /**
     * SimpleDateFormat is not thread-safe, so one builder must not be shared across threads.
     */
    final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The six-digit fraction is the milliseconds followed by 000: 123 ms becomes "123000".
     */
    final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'");
    final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    public RecordBuilder(RecordFormat recordFormat) {
        this.record = recordFormat.getNewRecord();
    }

    public RecordBuilder(com.ibm.as400.access.Record record) {
        this.record = record;
    }

    public RecordFormat getRecordFormat() {
        return record.getRecordFormat();
    }

    /**
     * Only numeric fields reject null or blank text; for example, "  " gives false for a packed
     * field and true for a character field. An unknown field name makes the lookup throw.
     */
    public boolean acceptsValue(String fieldName, String valueAsText) {
        String evaluable = Optional.ofNullable(valueAsText).orElse("").trim();
        FieldDescription fd = record.getRecordFormat().getFieldDescription(fieldName);
        if (Number.class.isAssignableFrom(fd.getDataType().getJavaType())) {
            return !evaluable.isEmpty();
        }
        return true;
    }

    /**
     * BigDecimal fields are parsed first, so "12.50" is stored as BigDecimal 12.50. Text that does
     * not parse, or an unknown field, ends up inside DataFormatException.
     */
    public RecordBuilder withString(String fieldName, String value) throws DataFormatException {
        try {
            RecordFormat rf = record.getRecordFormat();
            AS400DataType dataType = rf.getFieldDescription(fieldName).getDataType();
            if (BigDecimal.class.isAssignableFrom(dataType.getJavaType())) {
                return withField(fieldName, new BigDecimal(value));
            }
            return withField(fieldName, value);
        } catch (Throwable throwable) {
            throw new DataFormatException(throwable);
        }
    }

    public RecordBuilder withField(String field, Object value) {
        RecordFormat recordFormat = record.getRecordFormat();
        try {
            FieldDescription fieldDescription = recordFormat.getFieldDescription(field);
            return withField(fieldDescription, value);
        } catch (ExtendedIllegalArgumentException x) {
            logger.warn("Attempted to set data in an unexisting field [{}], skipping assignation.", field);
        }
        return this;
    }

    public RecordBuilder withField(FieldDescription field, Object value) {
        try {
            record.setField(field.getFieldName(), value);
        } catch (ClassCastException x) {
            try {
                logger.debug("Unable to apply the pair [field={},value={}], will try to force the following constraint: {}",
                        field, value, x.getMessage());
                // Each check accepts both message wordings that different JVM versions use
                // ("cannot be cast to" and "cannot be cast to class"), then retries with the
                // converted value.
                if (x.getMessage().contains("java.lang.Integer cannot be cast to java.math.BigDecimal") || x.getMessage().contains("java.lang.Integer cannot be cast to class java.math.BigDecimal")) {
                    return withField(field, new BigDecimal(((Integer) value).intValue()));
                } else if (x.getMessage().contains("java.lang.Long cannot be cast to java.math.BigDecimal") || x.getMessage().contains("java.lang.Long cannot be cast to class java.math.BigDecimal")) {
                    return withField(field, new BigDecimal(((Long) value).longValue()));
                } else if (x.getMessage().contains("java.lang.Integer cannot be cast to java.lang.Short") || x.getMessage().contains("java.lang.Integer cannot be cast to class java.lang.Short")) {
                    // The conversion goes through text, so an Integer outside the short range,
                    // such as 40000, fails and is rethrown below as IllegalArgumentException.
                    return withField(field, Short.parseShort(value.toString()));
                } else if (x.getMessage().contains("java.lang.String cannot be cast to java.math.BigDecimal") || x.getMessage().contains("java.lang.String cannot be cast to class java.math.BigDecimal")) {
                    return withField(field, new BigDecimal((String) value));
                } else if (x.getMessage().contains("java.util.Date cannot be cast to java.lang.String") || x.getMessage().contains("java.util.Date cannot be cast to class java.lang.String")) {
                    // The field's length decides which text is used: the 26-character timestamp is
                    // tried first, then the 10-character date, then the 8-character time.
                    Date dateObj = ((Date) value);
                    try {
                        record.setField(field.getFieldName(), TIMESTAMP_FORMAT.format(dateObj));
                    } catch (ExtendedIllegalArgumentException lengthIsNotValidTS) {
                        try {
                            record.setField(field.getFieldName(), DATE_FORMAT.format(dateObj));
                        } catch (ExtendedIllegalArgumentException lengthIsNotValidDATE) {
                            try {
                                record.setField(field.getFieldName(), TIME_FORMAT.format(dateObj));
                            } catch (ExtendedIllegalArgumentException lengthIsNotValidTIME) {
                                // If no text format fits, the field is left unset by this call and
                                // only a warning is logged.
                                logger.warn("Field [{}] will contains NULL, because none of the possible values did match the given value [{}]", field, value);
                            }
                        }
                    }
                } else {
                    throw new IllegalStateException("A new cast needs to be applied.", x);
                }
            } catch (Throwable xx) {
                // Every failure while coercing, including the IllegalStateException above, is
                // reported as IllegalArgumentException naming the value and field.
                throw new IllegalArgumentException("No puedo asignar el valor [" + value + "] al campo [" + field.getFieldName() + "]", xx);
            }
        }
        return this;
    }

    /**
     * Returns the builder's own record, not a copy, so later withField calls still change it.
     */
    public com.ibm.as400.access.Record build() {
        return record;
    }


}
