/*
 * Drives the host-facing parts of the library against the Host started once before all tests. It
 * covers XML requests through the monitor parser, TransaccionMonitor over data queues, simple and
 * pooled system factories, record formats fetched from the host, data queues, data areas, program
 * calls and JDBC reads of PSP890M. Most tests open their own SimpleSystem on localhost and close
 * it with try-with-resources.
 */
package com.miteria.commons.as400.host;

import com.miteria.commons.as400.core.AS400SystemFactory;
import com.miteria.commons.as400.core.DataReadException;
import com.miteria.commons.as400.core.DataQueues;
import com.miteria.commons.as400.core.DecoratedRecord;
import com.miteria.commons.as400.core.PooledSystem;
import com.miteria.commons.as400.core.Records;
import com.miteria.commons.as400.core.SimpleSystem;
import com.miteria.commons.as400.dsl.RecordDsl;
import com.miteria.commons.as400.monitor.RecordCollection;
import com.miteria.commons.as400.monitor.TransaccionMonitor;
import com.miteria.commons.as400.monitor.TransaccionMonitorException;
import com.miteria.commons.as400.monitor.TransaccionMonitorResult;
import com.miteria.commons.as400.monitor.config.TransaccionMonitorConfig;
import com.miteria.commons.as400.monitor.io.DocumentParseException;
import com.miteria.commons.as400.monitor.io.XMLTransaccionMonitorParser;
import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.as400.objects.AS400ObjFetchException;
import com.miteria.commons.as400.objects.DataAreaObj;
import com.miteria.commons.as400.objects.DataQueueObj;
import com.miteria.commons.as400.objects.FileObj;
import com.miteria.commons.as400.objects.PgmParam;
import com.miteria.commons.as400.objects.ProgramObj;
import com.miteria.commons.as400.objects.dtaq.KeyedDataQueueWrapper;
import com.miteria.commons.as400.objects.dtaq.SequentialDataQueueWrapper;
import com.miteria.commons.as400.objects.pcml.Data;
import com.miteria.commons.as400.objects.pcml.Program;
import com.miteria.commons.as400.objects.pcml.ProgramCallException;
import com.miteria.commons.as400.objects.pcml.Usage;
import com.miteria.commons.as400.ui.ConnectionMeta;
import com.miteria.commons.as400.ui.tmonitor.PSP890M;
import com.miteria.commons.as400.ui.tmonitor.TMonitorInspectorService;
import com.miteria.commons.dsl.Model;
import com.miteria.commons.dsl.Property;
import com.ibm.as400.access.AS400ConnectionPool;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.RecordFormat;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ibmi.Host;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The as400 jobs against the stand-in IBM i host.
 */
class StandInHostTest {

    /**
     * The %s takes a device id, so each run uses its own. The header announces body formats 102
     * and 103 once each, with the third slot zero, matching the PSR9102 and PSR9103 bodies below.
     */
    static final String HEADER = "<Cabecera><PSR9101><WDEVICE>%s</WDEVICE><WCODTRN>MOVCTA</WCODTRN><WUSUARIO>ANA</WUSUARIO>"
            + "<WFMT1>102</WFMT1><WOCU1>1</WOCU1><WFMT2>103</WFMT2><WOCU2>1</WOCU2><WFMT3>0</WFMT3><WOCU3>0</WOCU3></PSR9101></Cabecera>";
    /**
     * The zero WMONTO and empty WESTADO give skipZeros and skipBlanks something to drop. The
     * library attribute on PSR9103 is echoed in the response.
     */
    static final String BODIES = "<Cuerpo><PSR9102><WCUENTA>100200300</WCUENTA><WNOMBRE>ANA PEREZ</WNOMBRE><WSALDO>1500.5</WSALDO></PSR9102>"
            + "<PSR9103 library=\"ZICBSBISA\"><WMONEDA>BOB</WMONEDA><WMONTO>0</WMONTO><WESTADO></WESTADO></PSR9103></Cuerpo>";

    /**
     * The Property constants name PSR9102 fields for RecordDsl. stringProperty types a field as
     * String, and the constructor form takes the value class explicitly.
     */
    public static class Psr9102Model extends Model<Object> {
        public static final Property<Object, String> WCUENTA = Property.stringProperty(new Psr9102Model(), "WCUENTA");
        public static final Property<Object, BigDecimal> WSALDO = new Property<>(new Psr9102Model(), "WSALDO", BigDecimal.class);
    }

    @BeforeAll
    static void startHost() throws Exception {
        // The host listens on port 3471 for every test in the class.
        Host.launch(3471);
    }

    static SimpleSystem system() throws Exception {
        return new SimpleSystem("localhost", "ana", "secret");
    }

    static String run(String request) throws Exception {
        StringWriter response = new StringWriter();
        // The fragment is wrapped in Request and Monitor elements and parsed with the default
        // config, writing the response XML into the StringWriter.
        new XMLTransaccionMonitorParser(TransaccionMonitorConfig.defaults(), "<Request><Monitor>" + request + "</Monitor></Request>")
                .parse(system(), response);
        return response.toString();
    }

    @Test
    void monitorRequestsComeBackAsResponseXml() throws Exception {
        // Here WMONTO and WESTADO get values, so nothing is empty. Each file in the response gets
        // its own prefix, a, b, c in order. Decimals come back with their scale: 1500.5 becomes
        // 1500.50.
        String response = run(String.format(HEADER, "DEV01") + BODIES.replace("<WMONTO>0<", "<WMONTO>1234.5<").replace("<WESTADO><", "<WESTADO>A<"));
        assertTrue(response.contains("<Status>000</Status>"));
        assertTrue(response.contains("<a:PSR9101 xmlns:a=\"http://www.corp.example/services/core/as400/file/PSR9101\" library=\"ZICBSBISA\">"));
        assertTrue(response.contains("<a:WDEVICE>DEV01</a:WDEVICE>"));
        assertTrue(response.contains("<b:WNOMBRE>ANA PEREZ</b:WNOMBRE>"));
        assertTrue(response.contains("<b:WSALDO>1500.50</b:WSALDO>"));
        assertTrue(response.contains("<c:WMONTO>1234.50</c:WMONTO>"));
        assertTrue(response.contains("<c:WESTADO>A</c:WESTADO>"));

        // The SalidaCuerpo named PSR9105 changes the output names, so WNOMBRE comes back as
        // WTITULAR. skipZeros drops the zero WMONTO and WFMT3, and skipBlanks drops the empty
        // WESTADO, while the PSR9103 element itself is still written.
        String renamed = run(String.format(HEADER, "DEV02") + BODIES
                + "<SalidaCuerpos><SalidaCuerpo name=\"PSR9105\"/></SalidaCuerpos>"
                + "<Properties><Property name=\"skipZeros\" value=\"true\"/><Property name=\"skipBlanks\" value=\"true\"/></Properties>");
        assertTrue(renamed.contains("<b:WTITULAR>ANA PEREZ</b:WTITULAR>"));
        assertTrue(renamed.contains("<c:PSR9103"));
        assertFalse(renamed.contains("WMONTO") || renamed.contains("WESTADO") || renamed.contains("WFMT3"));

        // An unknown field in a body, or a SalidaCuerpo without a name, fails the whole parse with
        // DocumentParseException.
        assertThrows(DocumentParseException.class, () -> run(String.format(HEADER, "DEV03")
                + "<Cuerpo><PSR9102><WNOEXISTE>1</WNOEXISTE></PSR9102></Cuerpo>"));
        assertThrows(DocumentParseException.class, () -> run(String.format(HEADER, "DEV04") + BODIES
                + "<SalidaCuerpos><SalidaCuerpo/></SalidaCuerpos>"));
    }

    @Test
    void transactionMonitorExecutesOrGivesUp() throws Throwable {
        try (SimpleSystem system = system()) {
            FileObj header = AS400Obj.file("ZICBSBISA", "PSR9101").withAS400(system);
            FileObj body = AS400Obj.file("ZICBSBISA", "PSR9103").withAS400(system);
            RecordCollection<Record> request = new RecordCollection<>();
            // The header says format 103 occurs twice and zeroes the other slots, matching the two
            // PSR9103 records that follow.
            request.addRecord(header.getRecordBuilder().withField("WDEVICE", "DEV10").withField("WFMT1", 103).withField("WOCU1", 2)
                    .withField("WFMT2", 0).withField("WOCU2", 0).withField("WFMT3", 0).withField("WOCU3", 0).build());
            request.addRecord(body.getRecordBuilder().withField("WMONEDA", "BOB").withField("WMONTO", new BigDecimal("10.5")).withField("WESTADO", "A").build());
            request.addRecord(body.getRecordBuilder().withField("WMONEDA", "USD").withField("WMONTO", 20).withField("WESTADO", "B").build());

            // The device id is passed padded to ten characters, while getString returns it
            // trimmed. The queue holds the header plus the two bodies, hence three records.
            TransaccionMonitorResult result = new TransaccionMonitor().execute(system, "DEV10     ", request);
            assertEquals("DEV10", result.getCabecera().getString("WDEVICE"));
            assertEquals("PSR9103", result.getFormato1().getFileName());
            // BigDecimal 10.5 and int 20 both come back with the field's scale, as 10.50 and
            // 20.00.
            assertEquals(List.of("BOB 10.50 A", "USD 20.00 B"), result.getFormato1().getRecordCollection().stream()
                    .map(r -> r.getString("WMONEDA") + " " + r.getString("WMONTO") + " " + r.getString("WESTADO")).toList());
            assertFalse(result.getFormato2().hasResults());
            assertEquals(3, result.recordQueue().size());

            // A zero read timeout with two retries makes a device that never gets a reply fail at
            // once with MAX_READ_ATTEMPTS_REACHED.
            TransaccionMonitorConfig quick = TransaccionMonitorConfig.builder().readDQTimeout(0).readDQRetries(2).build();
            TransaccionMonitorException failure = assertThrows(TransaccionMonitorException.class,
                    () -> new TransaccionMonitor(quick).execute(system, "NADIE     ", request));
            assertEquals(TransaccionMonitor.ErrorType.MAX_READ_ATTEMPTS_REACHED, failure.getErrorType());
        }
    }

    @Test
    void systemFactoriesGiveAndReleaseSystems() throws Exception {
        SimpleSystem simple = AS400SystemFactory.simpleFactory("localhost", "ana", "secret").getSystem();
        // The system connects only when a service is asked for; close() disconnects it again.
        simple.connectService(com.ibm.as400.access.AS400.COMMAND);
        assertTrue(simple.isConnected());
        assertEquals(0x00070500, simple.getVRM());
        simple.close();
        assertFalse(simple.isConnected());

        // getSystem takes one active connection. close() returns it to the pool, so active goes 1
        // to 0 and available goes 0 to 1. closeConnectionPool then drops the available connection.
        AS400ConnectionPool pool = new AS400ConnectionPool();
        AS400SystemFactory.PooledAS400SystemFactory pooled = AS400SystemFactory.pooledFactory("localhost", "ana", "secret", pool);
        PooledSystem system = pooled.getSystem();
        assertEquals(1, pooled.getActiveConnectionCount());
        // Compared in lower case so the check holds whatever case the user id is reported in.
        assertEquals("ana", system.getUserId().toLowerCase());
        system.close();
        assertEquals(0, pooled.getActiveConnectionCount());
        assertEquals(1, pooled.getAvailableConnectionCount());
        pooled.closeConnectionPool();
        assertEquals(0, pooled.getAvailableConnectionCount());
    }

    @Test
    void recordFormatsComeFromTheHost() throws Throwable {
        try (SimpleSystem system = system()) {
            // Field names arrive in the file's order. A file the host lacks raises
            // AS400ObjFetchException.
            RecordFormat format = Records.findRecordFormat(system, AS400Obj.file("ZICBSBISA", "PSR9102"));
            assertEquals(List.of("WCUENTA", "WNOMBRE", "WSALDO"), List.of(format.getFieldNames()));
            assertThrows(AS400ObjFetchException.class, () -> Records.findRecordFormat(system, AS400Obj.file("ZICBSBISA", "NOEXISTE")));

            // Only two of the three fields are set; createRecord builds the record against the
            // format fetched from the host. Reading the bytes back keeps WSALDO's scale, 10.25.
            Record record = new RecordDsl<>(Psr9102Model.class)
                    .set(Psr9102Model.WCUENTA.as("777"))
                    .set(Psr9102Model.WSALDO.as(new BigDecimal("10.25")))
                    .createRecord(system, AS400Obj.file("ZICBSBISA", "PSR9102"));
            DecoratedRecord decorated = ((FileObj) AS400Obj.file("ZICBSBISA", "PSR9102").withAS400(system)).bytesToRecord(record.getContents());
            assertEquals("777", decorated.getString("WCUENTA"));
            assertEquals(new BigDecimal("10.25"), decorated.getBigDecimal("WSALDO"));
        }
    }

    @Test
    void dataQueuesWriteReadAndClear() throws Throwable {
        try (SimpleSystem system = system()) {
            DataQueueObj<SequentialDataQueueWrapper> queue = AS400Obj.dataQueue("ZBNKPRD01", "DEMODQ").withAS400(system);
            SequentialDataQueueWrapper sequential = queue.getDataQueueWrapper();
            // Duration.ZERO returns at once, with an empty Optional on an empty queue.
            assertTrue(sequential.read(Duration.ZERO).isEmpty());
            sequential.write("uno".getBytes());
            sequential.write("dos".getBytes());
            // Entries come out in write order, so the first write is read first.
            assertEquals("uno", new String(sequential.read(Duration.ofSeconds(1)).orElseThrow().getData()));
            sequential.clear();
            // After clear() a one-second read waits out its timeout before returning empty.
            // Checking for at least 900 ms leaves room for timer slack.
            long start = System.currentTimeMillis();
            assertTrue(sequential.read(Duration.ofSeconds(1)).isEmpty());
            assertTrue(System.currentTimeMillis() - start >= 900);

            RecordFormat format = Records.findRecordFormat(system, AS400Obj.file("ZICBSBISA", "PSR9104"));
            // AS400Text(36, 284) turns the string into a 36-byte record. WCODIGO is its first
            // field, padded, hence the trim. The static DataQueues helpers take a fresh
            // DataQueueObj for each call.
            DataQueues.write(system, AS400Obj.dataQueue("ZBNKPRD01", "DEMODQ"), format.getNewRecord(new com.ibm.as400.access.AS400Text(36, 284).toBytes("C1    CATALOGO")));
            assertEquals("C1", DataQueues.read(system, AS400Obj.dataQueue("ZBNKPRD01", "DEMODQ"), format).getField("WCODIGO").toString().trim());
            // The wrapper also writes a Record, and readToRecord maps the bytes read back through
            // the format.
            sequential.write(format.getNewRecord(new com.ibm.as400.access.AS400Text(36, 284).toBytes("C2    OTRO")));
            assertEquals("C2", sequential.readToRecord(format, Duration.ofSeconds(1)).orElseThrow().getField("WCODIGO").toString().trim());

            // KEYED_QUEUE makes getDataQueueWrapper return a KeyedDataQueueWrapper; keys are
            // padded to ten characters.
            DataQueueObj<KeyedDataQueueWrapper> keyedQueue = AS400Obj.dataQueue("ZBNKPRD01", "DEMOKDQ").withAS400(system, DataQueueObj.KEYED_QUEUE);
            KeyedDataQueueWrapper keyed = keyedQueue.getDataQueueWrapper();
            keyed.write("K2        ", "dos".getBytes());
            keyed.write("K1        ", "uno".getBytes());
            keyed.write("K3        ", format.getNewRecord(new com.ibm.as400.access.AS400Text(36, 284).toBytes("C3    TRES")));
            // An EQ read removes the entry it returns, so a second EQ read on K1 is empty. GT on
            // K1 then returns the K2 entry.
            assertEquals("uno", new String(keyed.read("K1        ", Duration.ZERO, "EQ").orElseThrow().getData()));
            assertTrue(keyed.read("K1        ", Duration.ZERO, "EQ").isEmpty());
            assertEquals("dos", new String(keyed.read("K1        ", Duration.ZERO, "GT").orElseThrow().getData()));
            assertEquals("C3", keyed.readToRecord(format, "K3        ", Duration.ZERO).orElseThrow().getField("WCODIGO").toString().trim());
            keyed.write("K4        ", "cuatro".getBytes());
            // Without clear() the K4 entry would satisfy a GE read from K0, so the empty result
            // proves the queue was emptied.
            keyed.clear();
            assertTrue(keyed.read("K0        ", Duration.ZERO, "GE").isEmpty());

            DataQueueObj<SequentialDataQueueWrapper> missing = AS400Obj.dataQueue("ZBNKPRD01", "NOEXISTE").withAS400(system);
            // Getting the wrapper for an unknown queue does not fail; the write does, with
            // AS400Error.
            assertThrows(com.miteria.commons.as400.core.AS400Error.class, () -> missing.getDataQueueWrapper().write("x".getBytes()));
        }
    }

    @Test
    void dataAreasAreRead() throws Throwable {
        try (SimpleSystem system = system()) {
            DataAreaObj area = AS400Obj.dtaara("ZBNKPRD01", "FECHAPROC").withAS400(system);
            // readString returns the area's text. readDecimal returns a BigDecimal with scale 2,
            // and readBoolean returns a flag. An unknown area makes readString throw the checked
            // DataReadException.
            assertEquals("2026-12-17", area.readString());
            assertEquals(new BigDecimal("2.50"), AS400Obj.dtaara("ZBNKPRD01", "TASABASE").<DataAreaObj>withAS400(system).readDecimal());
            assertTrue(AS400Obj.dtaara("ZBNKPRD01", "CIERRE").<DataAreaObj>withAS400(system).readBoolean());
            DataAreaObj missing = AS400Obj.dtaara("ZBNKPRD01", "NOEXISTE").withAS400(system);
            assertThrows(DataReadException.class, missing::readString);
        }
    }

    @Test
    void programsAreCalledWithCharAndPackedParameters() throws Throwable {
        try (SimpleSystem system = system()) {
            // Output parameters start without a value; doCall fills them, and getOutputObject
            // reads the result.
            PgmParam<BigDecimal> interes = new PgmParam<>(Data.packed("interes", 11, 2, Usage.output));
            PgmParam<String> mensaje = new PgmParam<>(Data.char_("mensaje", 40, Usage.output));
            ProgramObj calcint = AS400Obj.program("ZBNKPRD01", "CALCINT").withAS400(system);
            // Parameters are passed in order: the three inputs, then the two outputs. The expected
            // 25.00 equals 1000.00 × 2.50 / 100.
            new Program(calcint, 0).doCall(system,
                    new PgmParam<>(Data.char_("cuenta", 12, Usage.input), "100200300"),
                    new PgmParam<>(Data.packed("monto", 11, 2, Usage.input), new BigDecimal("1000.00")),
                    new PgmParam<>(Data.packed("tasa", 5, 2, Usage.input), new BigDecimal("2.50")),
                    interes, mensaje);
            assertEquals(new BigDecimal("25.00"), interes.getOutputObject());
            // The char(40) output comes back padded, hence the trim.
            assertEquals("INTERES DE LA CUENTA 100200300", mensaje.getOutputObject().trim());

            ProgramObj unknown = AS400Obj.program("ZBNKPRD01", "NOEXISTE").withAS400(system);
            // A call to an unknown program throws ProgramCallException, whose toString is the
            // message id, " - ", and the message text.
            ProgramCallException failure = assertThrows(ProgramCallException.class, () -> new Program(unknown, 0).doCall(system));
            assertEquals("CPF9811 - Program NOEXISTE in library ZBNKPRD01 not found.", failure.toString());
        }
    }

    @Test
    void registeredTransactionsAreReadThroughJdbc() {
        // The service reads through JDBC from the connection's details alone; no SimpleSystem is
        // opened here.
        ConnectionMeta connection = new ConnectionMeta("dev", "localhost", "ana", "secret", "Z");
        TMonitorInspectorService service = new TMonitorInspectorService(connection);
        List<PSP890M> transactions = service.getAllRegisteredTransactions(connection);
        // The codes are sorted before comparing because the query's row order is not asserted.
        assertEquals(List.of("CATALG", "CONSAL", "MOVCTA"), transactions.stream().map(t -> t.p90codtrn).sorted().toList());
        PSP890M movcta = service.getById("MOVCTA");
        assertEquals("Movimientos de cuenta", movcta.p90desc);
        assertEquals(new BigDecimal("103"), movcta.p90fi2);
        // getById returns null for a code with no row instead of throwing.
        assertNull(service.getById("NADA"));
    }
}
