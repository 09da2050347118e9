package com.miteria.commons.tracing.content;

import com.jsoniter.JsonIterator;
import com.jsoniter.ValueType;
import com.jsoniter.any.Any;
import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Masks information such as <strong>PIN</strong> number, <strong>CVV</strong> number, and <strong>PAN</strong>
 * number that needs to be secured in a JSON object.
 */
public class JsonFieldMasker extends FieldMasker {


    /**
     * Protected constructor to initialize common fields.
     *
     * @param keys         The fields mapped by their key to be masked in the contents of the given data.
     * @param maskFunction the function to be executed to mask the contents based in a pattern (key) value in the content.
     */
    protected <X, Y> JsonFieldMasker(String[] keys, MaskFunction<X, Y> maskFunction) {
        super(keys, maskFunction);
    }

    /**
     * {@inheritDoc}
     *
     * @see FieldMasker#maskFields
     */
    @Override
    public ByteArrayInputStream maskFields(final byte[] data, final Config config) {
        /*
         * For each required field to mask creates a new Any object in order use the current processed result
         * in the next field to mask
         */
        Any result = null;
        // Each pass masks one field name across the whole tree. Every pass after the first starts
        // from the previous pass's result, so all masks accumulate.
        for (String maskeableField : this.fieldsToMask) {
            result = evaluateJsonObject(Optional.ofNullable(result)
                            .orElse(JsonIterator.deserialize(data)), 
                    maskeableField);
        }
        // With no fields to mask, result stays null and null is serialized. The interceptor only
        // calls this with at least one field.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonStream.serialize(config, result, out);

        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Evaluates a {@link com.jsoniter.any.Any} objects to find a specific field at any depth level and change
     * their values to use the mask function determined by implementation.
     *
     * @param jsonObj     The Json object to explore.
     * @param fieldToMask The field's name to explore for a mask replace.
     * @return A new {@link com.jsoniter.any.Any} with the convenient replacement of the contents to mask.
     */
    private final Any evaluateJsonObject(final Any jsonObj, final String fieldToMask) {
        // Children are walked before the key check, so the mask function receives an
        // already-walked value.
        if (jsonObj.valueType() == ValueType.OBJECT) {
            Map<String, Any> map = jsonObj.asMap();
            // Collectors.toMap builds a HashMap, so output key order can differ from the input. It
            // also rejects null, so the mask function must not return null.
            return Any.wrap(map.entrySet().stream()
                    .map(entry -> ImmutablePair.of(entry.getKey(), evaluateJsonObject(entry.getValue(), fieldToMask)))
                    .collect(Collectors.toMap(ImmutablePair::getKey,
                            // Keys are matched by exact, case-sensitive equality at any depth.
                            pair -> fieldToMask.equals(pair.getKey()) ? maskFunction.doMask(pair.getValue()) : pair.getValue())));
        } else if (jsonObj.valueType() == ValueType.ARRAY) {
            // Objects inside arrays are masked too. Array elements have no key, so an element
            // itself is never masked.
            List<Any> anies = jsonObj.asList();
            return Any.wrap(anies
                    .stream()
                    .map(anyItem -> evaluateJsonObject(anyItem, fieldToMask))
                    .collect(Collectors.toList()));
        } else {
            // Scalars are returned unchanged.
            return jsonObj;
        }
    }


}
