/*
 * Calls Pipeline.run in the same JVM with argument arrays and checks exit codes, captured console
 * output and written files. Each test gets a fresh temporary directory and has System.out and
 * System.err swapped for in-memory streams, restored afterwards. Cases cover JSON validation from
 * files and over HTTP, copying without validation, rewriting config-server URLs and profiles in
 * application.yml files, and command lines without an operation.
 */
package com.miteria.commons.ci.pipeline;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class PipelineTest {

    /**
     * Requires an integer id; name, when present, must be a string.
     */
    static final String SCHEMA = "{\"type\":\"object\",\"required\":[\"id\"],\"properties\":{\"id\":{\"type\":\"integer\"},\"name\":{\"type\":\"string\"}}}";

    @TempDir
    Path dir;

    /**
     * Output accumulates over every run in a test, so later contains checks also see earlier runs'
     * text.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream stdout;
    PrintStream stderr;

    @BeforeEach
    void captureOutput() {
        stdout = System.out;
        stderr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
        System.setErr(stderr);
    }

    private Path write(String name, String contents) throws Exception {
        return Files.writeString(dir.resolve(name), contents);
    }

    @Test
    void validatesJsonDocumentsAndCopiesBoth() throws Exception {
        Path schema = write("schema.json", SCHEMA);
        Path valid = write("doc.json", "{\"id\":1,\"name\":\"a\"}");
        Path outdir = dir.resolve("out");
        // With -o both the schema and the document are copied into the directory under their own
        // file names.
        assertEquals(0, Pipeline.run("-v", "-j", "-s", schema.toString(), "-l", valid.toString(), "-o", outdir.toString()));
        assertEquals("Validation successful", out.toString());
        assertEquals(SCHEMA, Files.readString(outdir.resolve("schema.json")));
        assertEquals("{\"id\":1,\"name\":\"a\"}", Files.readString(outdir.resolve("doc.json")));

        Path invalid = write("bad.json", "{\"id\":\"x\",\"name\":2}");
        // A string id and a numeric name give two errors, reported by path; the document is copied
        // even though validation fails.
        assertEquals(1, Pipeline.run("-v", "-j", "-s", schema.toString(), "-l", invalid.toString(), "-o", outdir.toString()));
        assertTrue(err.toString().contains("Validation failed, details:"));
        assertTrue(err.toString().contains("$.id"));
        assertTrue(err.toString().contains("$.name"));
        assertTrue(Files.exists(outdir.resolve("bad.json")));

        Path sixLetters = write("city-schema.json", "{\"properties\":{\"name\":{\"maxLength\":6}}}");
        // The value has six letters, one accented, and passes maxLength 6, so length is counted in
        // characters, not UTF-8 bytes; with no $schema, draft-07 applies.
        assertEquals(0, Pipeline.run("-v", "-j", "-s", sixLetters.toString(), "-l", write("city.json", "{\"name\":\"Potosí\"}").toString()));

        Path draft2020 = write("tuple-schema.json", "{\"$schema\":\"https://json-schema.org/draft/2020-12/schema\",\"prefixItems\":[{\"type\":\"integer\"}]}");
        Path tuple = write("tuple.json", "[\"x\"]");
        // prefixItems fails on $[0] only because $schema names 2020-12.
        assertEquals(1, Pipeline.run("-v", "-j", "-s", draft2020.toString(), "-l", tuple.toString()));
        assertTrue(err.toString().contains("$[0]"));

        Path notJson = write("text.json", "not json");
        // Long option names work the same; text that is not JSON ends with status 1.
        assertEquals(1, Pipeline.run("--validate", "--json", "--schema", schema.toString(), "--location", notJson.toString()));
    }

    @Test
    void readsSchemaAndDocumentOverHttp() throws Exception {
        // Port 0 lets the system pick a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths ending in schema.json get SCHEMA; every other path gets a valid document.
            byte[] body = exchange.getRequestURI().getPath().endsWith("schema.json") ? SCHEMA.getBytes() : "{\"id\":2}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
            Path outdir = dir.resolve("out");
            assertEquals(0, Pipeline.run("-v", "-j", "-s", base + "schema.json", "-l", base + "remote.json", "-o", outdir.toString()));
            assertEquals("Validation successful", out.toString());
            // The copy takes the URL's last path segment as its file name.
            assertEquals("{\"id\":2}", Files.readString(outdir.resolve("remote.json")));
            assertEquals(SCHEMA, Files.readString(outdir.resolve("schema.json")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void copiesWithoutCheckingWhenJsonIsNotAsked() throws Exception {
        Path schema = write("schema.json", SCHEMA);
        Path invalid = write("bad.json", "{}");
        Path outdir = dir.resolve("copies");
        // Without -j nothing is validated or printed, so a document missing id is copied and the
        // run succeeds.
        assertEquals(0, Pipeline.run("-v", "-s", schema.toString(), "-l", invalid.toString(), "-o", outdir.toString()));
        assertEquals("", out.toString());
        assertEquals("{}", Files.readString(outdir.resolve("bad.json")));

        // A schema path that does not exist finds no reader and fails.
        assertEquals(1, Pipeline.run("-v", "-s", dir.resolve("missing.json").toString(), "-l", invalid.toString()));
        assertTrue(err.toString().contains("Unable to find a READER"));
    }

    @Test
    void writesServerUrlAndProfileIntoApplicationFiles() throws Exception {
        Files.createDirectories(dir.resolve("app/sub"));
        String yml = "spring:\n  config:\n    import: configserver:http://localhost:9999\n  profiles:\n    active: ${environment.profile}\n";
        Path top = write("app/application.yml", yml);
        Path nested = write("app/sub/application.yml", yml);
        Path other = write("app/other.yml", yml);
        // The pattern matches the current server URL; -c supplies the new scheme, host and port
        // and, from its file name app-dev.yml, the profile dev.
        String[] args = {"-w", "-n", "application.yml", "-d", dir.resolve("app").toString(), "-e", "http://localhost:\\d+",
                "-c", "http://config-host:8888/app-dev.yml"};
        assertEquals(0, Pipeline.run(args));
        String expected = "spring:\n  config:\n    import: configserver:http://config-host:8888\n  profiles:\n    active: dev\n";
        assertEquals(expected, Files.readString(top));
        assertEquals(expected, Files.readString(nested));
        // Only files named application.yml, at any depth under -d, are rewritten.
        assertEquals(yml, Files.readString(other));

        Path single = dir.resolve("single.yml");
        // Restores the nested file rewritten by the first run.
        Files.writeString(nested, yml);
        // -p overrides the profile, and -o sends the result to that file, leaving the source
        // untouched.
        assertEquals(0, Pipeline.run("-w", "-n", "application.yml", "-d", dir.resolve("app/sub").toString(), "-e", "http://localhost:\\d+",
                "-c", "https://cfg:8443/app-dev.yml", "-p", "qa", "-o", single.toString()));
        assertTrue(Files.readString(single).contains("configserver:https://cfg:8443\n  profiles:\n    active: qa"));
        assertEquals(yml, Files.readString(nested));

        // A directory that does not exist fails the run.
        assertEquals(1, Pipeline.run("-w", "-n", "application.yml", "-d", dir.resolve("none").toString(), "-e", "x", "-c", "http://h:1/a-b.yml"));
    }

    @Test
    void requiresAnOperation() {
        assertEquals(1, Pipeline.run("-s", "schema.json"));
        assertTrue(err.toString().contains("None of the available operations have been provided"));
        // HelpFormatter prints the usage to standard output, while the error goes to standard
        // error.
        assertTrue(out.toString().contains("usage: pipeline"));
        // An unknown option fails in the parser.
        assertEquals(1, Pipeline.run("-x"));
    }
}
