/*
 * Checks the parts that need no host. FileObjSchemaWriter output is parsed back as a
 * namespace-aware DOM, and FileObjKotlinClassWriter's text is inspected. It also covers
 * TransaccionMonitorConfig defaults and library prefixes, DataDecoratorFactory filters and the
 * URLs and library letters of AS400DataStoreConfigurationProperties. Finally it tests
 * ConnectionMeta's creds file under a temporary user.home.
 */
package com.miteria.commons.as400;

import com.miteria.commons.as400.core.RecordField;
import com.miteria.commons.as400.core.Records;
import com.miteria.commons.as400.monitor.config.TransaccionMonitorConfig;
import com.miteria.commons.as400.monitor.decorators.DataDecoratorFactory;
import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.as400.objects.FileObj;
import com.miteria.commons.as400.spring.AS400DataStoreConfigurationProperties;
import com.miteria.commons.as400.ui.ConnectionMeta;
import com.miteria.commons.as400.utils.FileObjKotlinClassWriter;
import com.miteria.commons.as400.utils.FileObjSchemaWriter;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.ZonedDecimalFieldDescription;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.*;

class WritersAndSettingsTest {

    /**
     * Shared FileObj: 10-character text plus zoned 9,2, a 19-byte record, which is the length the
     * schema comment reports.
     */
    static FileObj file(String name) throws Throwable {
        return AS400Obj.file("ZICBSBISA", name).withRecordFormat(Records.buildFormat(
                RecordField.text("WNOMBRE", 10).getFieldDescription(),
                new ZonedDecimalFieldDescription(new AS400ZonedDecimal(9, 2), "WMONTO")));
    }

    @Test
    void writesTheSchemaOfAFile() throws Throwable {
        StringWriter xsd = new StringWriter();
        new FileObjSchemaWriter(file("PSR9101"), "1.0").writeSchemaContents(xsd);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getNamespaceURI, getLocalName and getAttributeNS would
        // return null.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xsd.toString().getBytes(StandardCharsets.UTF_8)));
        Element schema = document.getDocumentElement();
        assertEquals("http://www.w3.org/2001/XMLSchema", schema.getNamespaceURI());
        // The target namespace is AS_400_FILE_NS_URI plus the file name, bound to the "as400"
        // prefix.
        assertEquals(FileObjSchemaWriter.AS_400_FILE_NS_URI + "PSR9101", schema.getAttribute("targetNamespace"));
        assertEquals(FileObjSchemaWriter.AS_400_FILE_NS_URI + "PSR9101", schema.lookupNamespaceURI("as400"));
        // Elements are counted in document order: item 0 is the root typed by the file's complex
        // type, and item 2 is the second field.
        assertEquals("as400:PSR9101Type", ((Element) schema.getElementsByTagName("element").item(0)).getAttribute("type"));
        Element monto = (Element) schema.getElementsByTagName("element").item(2);
        assertEquals("WMONTO", monto.getAttribute("name"));
        assertEquals("decimal", monto.getAttribute("type"));
        // The zoned field's digit count, 9, is written as a length attribute in the nxsd
        // namespace.
        assertEquals("9", monto.getAttributeNS("http://xmlns.oracle.com/pcbpel/nxsd", "length"));
        assertEquals("sequence", ((Element) monto.getParentNode()).getLocalName());
        assertEquals(2, ((Element) schema.getElementsByTagName("complexType").item(0)).getElementsByTagName("attribute").getLength());
        assertTrue(xsd.toString().contains("<!-- **  Record length: 19"));
    }

    @Test
    void writesKotlinModelsOfFiles() throws Throwable {
        StringWriter kotlin = new StringWriter();
        // Class names are derived from file names: PSR9101 becomes Psr9101, and CTA_MOV becomes
        // CtaMov with the underscore dropped and each part capitalised.
        new FileObjKotlinClassWriter(List.of(file("PSR9101"), file("CTA_MOV")), "com.example.models").writeContents(kotlin);
        String source = kotlin.toString();
        assertTrue(source.startsWith("package com.example.models\n\nimport com.miteria.commons.dsl.Model\nimport com.miteria.commons.dsl.Property\n"));
        assertTrue(source.contains("class Psr9101Model : Model<Psr9101>() {"));
        assertTrue(source.contains("\t\tval PSR9101 = Psr9101Model()"));
        // Each Property carries the Java class of its field: zoned maps to java.math.BigDecimal
        // and text to java.lang.String.
        assertTrue(source.contains("val WMONTO: Property<CtaMov, java.math.BigDecimal> = Property(CTA_MOV, \"WMONTO\", java.math.BigDecimal::class.java)"));
        assertTrue(source.contains("interface CtaMov {\n\tfun getWNOMBRE(): java.lang.String\n\n\tfun getWMONTO(): java.math.BigDecimal\n}"));
    }

    @Test
    void monitorSettingsAndDecorators() throws Throwable {
        TransaccionMonitorConfig defaults = TransaccionMonitorConfig.defaults();
        assertEquals("ZBNKPRD01", defaults.getDqLibrary());
        assertEquals("ZICBSBISA", defaults.getSrcFilesLibrary());
        assertEquals(8, defaults.getPid().length());
        // libreria_S(), called after dqLibrary("X"), wins, giving both libraries the S prefix.
        TransaccionMonitorConfig s = TransaccionMonitorConfig.builder().dqLibrary("X").libreria_S().readDQTimeout(1).pid("P1").build();
        assertEquals("SBNKPRD01", s.getDqLibrary());
        assertEquals("SICBSBISA", s.getSrcFilesLibrary());
        // The supplied letter is upper-cased, so "d" gives DBNKPRD01.
        assertEquals("DBNKPRD01", TransaccionMonitorConfig.builder().libreria(() -> "d").build().getDqLibrary());

        FieldDescription amount = file("PSR9101").getRecordFormat().getFieldDescription("WMONTO");
        FieldDescription name = file("PSR9101").getRecordFormat().getFieldDescription("WNOMBRE");
        // skipZeros skips a zero value of a numeric field, such as "0.00", but not "0" in a text
        // field. The value "false" keeps zeros.
        assertTrue(DataDecoratorFactory.find("skipZeros", "true").skipWriteFieldData(amount, "0.00"));
        assertFalse(DataDecoratorFactory.find("skipZeros", "true").skipWriteFieldData(name, "0"));
        assertFalse(DataDecoratorFactory.find("skipZeros", "false").skipWriteFieldData(amount, "0"));
        // The flag value is read case-insensitively. An empty string counts as blank, but a single
        // space does not.
        assertTrue(DataDecoratorFactory.find("skipBlanks", "TRUE").skipWriteFieldData(name, ""));
        assertFalse(DataDecoratorFactory.find("skipBlanks", "true").skipWriteFieldData(name, " "));
        // An unknown decorator name yields null rather than an exception.
        assertNull(DataDecoratorFactory.find("skipNothing", "true"));
    }

    @Test
    void dataStorePropertiesGiveLibrariesAndUrls() {
        AS400DataStoreConfigurationProperties properties = new AS400DataStoreConfigurationProperties();
        properties.setSystemName("localhost");
        Map<String, String> jdbc = new LinkedHashMap<>();
        jdbc.put("libraries", "dbnkprd01,DBISASQL");
        jdbc.put("naming", "system");
        properties.setJdbcProperties(jdbc);
        // With "dbnkprd01" listed first, the letter comes back upper-cased as "D". schemaBISASQL
        // returns the listed "DBISASQL".
        assertEquals("D", properties.libreriaBNKPRD01());
        assertEquals("DBISASQL", properties.schemaBISASQL());
        assertEquals("Z", properties.libreriaICBSBISA());
        // The LinkedHashMap keeps insertion order, which fixes the order of the ";key=value" parts
        // after the system name.
        assertEquals("jdbc:as400://localhost;libraries=dbnkprd01,DBISASQL;naming=system", properties.toUrl());
        jdbc.put("libraries", "zbnkprd01");
        // The map is changed after setJdbcProperties and the test relies on that change being
        // seen. The temporary URL inserts a "t" after the first letter, so zbnkprd01 becomes
        // ztbnkprd01.
        assertEquals("jdbc:as400://localhost;libraries=ztbnkprd01;naming=system", properties.toTemporaryUrl());
        properties.setJdbcProperties(Map.of());
        // With no libraries property the letter falls back to "Z".
        assertEquals("Z", properties.libreriaBNKPRD01());
    }

    @Test
    void connectionsAreSavedAndReadFromTheCredsFile(@TempDir Path home) throws Exception {
        // ConnectionMeta keeps its "creds" file under user.home. The property is redirected to the
        // temp directory and restored in finally so other tests see the real value.
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            // When no creds file exists yet, readAll returns an empty list.
            assertTrue(ConnectionMeta.readAll().isEmpty());
            new ConnectionMeta("dev", "localhost", "ana", "secret", "Z").save();
            // A null library is saved as an empty last field and read back as "".
            new ConnectionMeta("qa", "qahost", "leo", "pwd", null).save();
            // The file is readable and writable by its owner only; this check needs a POSIX file
            // system.
            assertEquals("rw-------", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(home.resolve("creds"))));
            // The appended malformed line stays in the file, but readAll skips it: four lines give
            // three connections.
            Files.writeString(home.resolve("creds"), "broken\n", java.nio.file.StandardOpenOption.APPEND);
            // Values with a comma or quote are quoted and inner quotes doubled, so a,"b is stored
            // as "a,""b".
            new ConnectionMeta("prod, caja", "prodhost", "eva", "a,\"b", "Z").save();
            List<ConnectionMeta> all = ConnectionMeta.readAll();
            assertEquals(3, all.size());
            assertEquals("dev,localhost,ana,secret,Z\nqa,qahost,leo,pwd,\nbroken\n\"prod, caja\",prodhost,eva,\"a,\"\"b\",Z\n", Files.readString(home.resolve("creds")));
            assertEquals("a,\"b", all.get(2).getPwd());
            // The library letter "Z" is prefixed to BNKPRD01.
            assertEquals("ZBNKPRD01", all.get(2).getBNKPRD01Library());
            assertEquals("ZBNKPRD01", all.get(0).getBNKPRD01Library());
            assertEquals("", all.get(1).getLibrary());
            // toString shows the name, then the user and the system name.
            assertEquals("qa:[usr=leo, connection=qahost]", all.get(1).toString());
        } finally {
            System.setProperty("user.home", userHome);
        }
    }
}
