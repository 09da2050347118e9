/*
 * Record subclass that carries the AS400Obj it belongs to and adds lenient accessors. Numeric and
 * text fields can be read with null-safe conversion, and library encoding errors are rethrown as
 * EncodingException. The class can be built from raw bytes, or from a stream read up to the
 * format's total length. Conversion to plain text and to a typed interface is handed to Records.
 */
package com.miteria.commons.as400.core;

import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.lang.Either;
import com.ibm.as400.access.RecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class DecoratedRecord extends com.ibm.as400.access.Record {

	private final AS400Obj as400Obj;

	public DecoratedRecord(RecordFormat recordFormat, AS400Obj as400Obj) {
		super(recordFormat);
		this.as400Obj = as400Obj;
	}

	public DecoratedRecord(RecordFormat recordFormat, InputStream inputStream, AS400Obj as400Obj)
			throws IOException {
		// readNBytes reads up to the record length but returns fewer bytes if the stream ends
		// first.
		this(recordFormat, inputStream.readNBytes(Records.getTotalLengthOfRecord(recordFormat)), as400Obj);
	}

	public DecoratedRecord(RecordFormat recordFormat, byte[] contents, AS400Obj as400Obj)
			throws UnsupportedEncodingException {
		super(recordFormat, contents);
		this.as400Obj = as400Obj;
	}

	public <T extends Number> T getNumber(String fieldName) throws EncodingException {
		return getNumber(fieldName, null);
	}

	public BigDecimal getBigDecimal(String fieldName) throws EncodingException {
		return getNumber(fieldName, null);
	}

	/**
	 * A null field yields the given fallback, and so does a null from the mapping, because
	 * Optional.map turns null into empty.
	 */
	public <T extends Number> T getNumber(String fieldName, T optional) throws EncodingException {
		try {
			Optional<Number> opt = Optional.ofNullable(super.getField(fieldName))
					.map(Either.lift(o -> (Number) o))
					.map(either -> either.getRight());
			// Unchecked cast: if T differs from the field's real Java type, the ClassCastException
			// appears at the caller's assignment.
			return (T) opt.orElse(optional);
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException(e);
		}
	}

	public String getString(String fieldName) throws EncodingException {
		try {

			Object obj = getField(fieldName);
			if (Objects.isNull(obj))
				return null;
			// toPlainString avoids exponent notation; a value of 1E+3 is returned as "1000".
			if (BigDecimal.class.isAssignableFrom(obj.getClass()))
				return ((BigDecimal) obj).toPlainString();
			return String.valueOf(obj).trim();
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException(e);
		} catch (Throwable t) {
			// Any other failure, such as an unknown field name, is turned into an
			// IllegalStateException that names the field.
			throw new IllegalStateException("Unable to fetch value for field: " + fieldName);
		}
	}


	@Override
	public String toString() {
		return Arrays.asList(getRecordFormat().getFieldDescriptions()).stream()
				.map(fd -> fd.getFieldName().concat("=").concat(getFieldUnchecked(fd.getFieldName()).toString().trim()))
				.collect(Collectors.joining(","));
	}

	public Object getFieldUnchecked(String fieldName){
		try{
		return super.getField(fieldName);
		}catch (UnsupportedEncodingException e) {
			// An encoding failure returns the marker text "nill" instead of throwing, so toString
			// can still describe the other fields.
			return "nill";
		}
	}

	public String getObjectName() {
		return as400Obj.getName();
	}

	public AS400Obj getAS400Obj() {
		return as400Obj;
	}

	public String toPlainText() throws IOException {
		return Records.toPlainText(this);
	}

	public <T> T toTypedInstance(Class<T> type) {
		return Records.recordToInterface(this, type);
	}
}
