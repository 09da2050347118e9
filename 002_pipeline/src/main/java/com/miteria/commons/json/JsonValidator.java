/*
 * Parses a JSON document and a JSON schema through a builder and checks the document against the
 * schema. Builder methods read text or a stream with one shared Jackson ObjectMapper, each
 * replacing its earlier value; build hands both trees over, and validate picks the draft from the
 * schema on every call and returns the messages, an empty set when the document conforms.
 */
package com.miteria.commons.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.SpecVersionDetector;
import com.networknt.schema.ValidationMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * Validates a JSON document against a JSON schema, whose $schema chooses the draft (draft-07 when
 * it names none).
 */
public class JsonValidator {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode document;
    private final JsonNode schema;

    private JsonValidator(JsonNode document, JsonNode schema) {
        this.document = document;
        this.schema = schema;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Set<ValidationMessage> validate() {
        // A schema without $schema is checked as draft-07; a 2020-12 schema gets keywords such as
        // prefixItems enforced, which draft-07 would ignore.
        SpecVersion.VersionFlag version = SpecVersionDetector.detectOptionalVersion(schema, false)
                .orElse(SpecVersion.VersionFlag.V7);
        return JsonSchemaFactory.getInstance(version).getSchema(schema).validate(document);
    }

    public static class Builder {
        private JsonNode document;
        private JsonNode schema;

        public Builder withJsonNode(String json) throws IOException {
            // Text that is not JSON makes readTree throw a Jackson exception, which is an
            // IOException, before any validation.
            this.document = MAPPER.readTree(json);
            return this;
        }

        public Builder withJsonNode(InputStream json) throws IOException {
            this.document = MAPPER.readTree(json);
            return this;
        }

        public Builder withJsonSchema(String json) throws IOException {
            this.schema = MAPPER.readTree(json);
            return this;
        }

        public Builder withJsonSchema(InputStream json) throws IOException {
            this.schema = MAPPER.readTree(json);
            return this;
        }

        public JsonValidator build() {
            return new JsonValidator(document, schema);
        }
    }
}
