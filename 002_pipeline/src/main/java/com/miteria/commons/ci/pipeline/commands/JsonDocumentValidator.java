/*
 * Checks a JSON document against a JSON schema. Schema violations and read errors both become
 * DocumentValidationException, and success only prints a message.
 */
package com.miteria.commons.ci.pipeline.commands;

import com.miteria.commons.json.JsonValidator;
import com.networknt.schema.ValidationMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.stream.Collectors;

public class JsonDocumentValidator implements DocumentValidator {

    @Override
    public void validate(InputStream schema, InputStream document) throws DocumentValidationException {
        try {
            // The builder takes the document and schema streams, and validate returns the set of
            // violations; an empty set means the document conforms.
            Set<ValidationMessage> validations = JsonValidator.builder().withJsonNode(document).withJsonSchema(schema).build().validate();
            if (!validations.isEmpty()) {
                // Each message gets its own line after a header, and the text ends with a newline:
                // messages a and b give the header, then a, then b.
                throw new DocumentValidationException("Validation failed, details:\n" + validations
                        .stream().map(vm -> vm.toString()).collect(Collectors.joining("\n")).concat("\n"));
            } else {
                // printf here adds no newline, so any later output continues on the same line.
                System.out.printf("Validation successful");
            }
        } catch (IOException e) {
            // Only the IOException's message is kept; its cause and stack trace are dropped.
            throw new DocumentValidationException(e.getMessage());
        }
    }

    /**
     * String overload that CommandOrchestrator uses after decoding its buffers: both texts go to
     * the stream version as UTF-8, so it reports the same way.
     */
    public void validate(String schema, String document) throws DocumentValidationException {
        validate(new ByteArrayInputStream(schema.getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
    }
}
