/*
 * Exercises record building and reading with no host. It covers RecordBuilder's conversions and
 * rejections and DecoratedRecord getters over a FileObj. It also checks the describe, plain-text
 * and typed-proxy views, and RecordCollection bytes split back into records.
 */
package com.miteria.commons.as400;

import com.miteria.commons.as400.core.DataFormatException;
import com.miteria.commons.as400.core.DecoratedRecord;
import com.miteria.commons.as400.core.RecordBuilder;
import com.miteria.commons.as400.core.RecordField;
import com.miteria.commons.as400.core.RecordFormatBuilder;
import com.miteria.commons.as400.core.Records;
import com.miteria.commons.as400.monitor.RecordCollection;
import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.as400.objects.FileObj;
import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.BinaryFieldDescription;
import com.ibm.as400.access.CharacterFieldDescription;
import com.ibm.as400.access.PackedDecimalFieldDescription;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.RecordFormat;
import com.ibm.as400.access.ZonedDecimalFieldDescription;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RecordsTest {

    /**
     * Getters named after fields, which toTypedInstance backs with record values. The default
     * method runs on those values.
     */
    public interface Cliente {
        String getWNOMBRE();

        BigDecimal getWMONTO();

        String getWCIUDAD();

        default String nombre() {
            return getWNOMBRE().trim();
        }
    }

    static RecordFormat format() throws Exception {
        // Five fields: 10-character text from RecordField, zoned 9,2, packed 7,0, a two-byte
        // binary and 10-character text.
        RecordFormat format = Records.buildFormat(RecordFormatBuilder.ofFields(RecordField.text("WNOMBRE", 10)).getFieldDescriptions()[0],
                new ZonedDecimalFieldDescription(new AS400ZonedDecimal(9, 2), "WMONTO"),
                new PackedDecimalFieldDescription(new AS400PackedDecimal(7, 0), "WCANT"),
                new BinaryFieldDescription(new AS400Bin2(), "WNUM"),
                new CharacterFieldDescription(new AS400Text(10), "WFECHA"));
        format.setName("CLIENTE");
        return format;
    }

    @Test
    void buildsReadsAndDescribesRecords() throws Throwable {
        RecordFormat format = format();
        // Zoned takes one byte per digit (9). Packed 7 digits take (7 + 1) / 2 = 4 bytes. Bin2
        // takes 2, so the total is 10 + 9 + 4 + 2 + 10 = 35.
        assertEquals(10 + 9 + 4 + 2 + 10, Records.getTotalLengthOfRecord(format));
        // A second format of only the first two fields, 10 + 9 = 19 bytes, used below as the
        // FileObj's format.
        RecordFormat zoned = Records.buildFormat(format.getFieldDescription("WNOMBRE"), format.getFieldDescription("WMONTO"));
        zoned.setName("CLIENTE");

        // The builder converts per field type: int 12 into the zoned field becomes BigDecimal 12,
        // int 7 into Bin2 becomes a short, and a Date into a text field becomes an ISO date
        // string. The unknown field "NOEXISTE" is ignored, since build() still succeeds.
        Record record = new RecordBuilder(format)
                .withField("WNOMBRE", "ANA")
                .withField("WMONTO", 12)
                .withField("WCANT", 30L)
                .withField("WNUM", 7)
                .withField("WFECHA", new GregorianCalendar(2024, 1, 1).getTime())
                .withField("NOEXISTE", "x")
                .build();
        assertEquals(new BigDecimal("12"), record.getField("WMONTO"));
        assertEquals((short) 7, record.getField("WNUM"));
        assertEquals("2024-02-01", record.getField("WFECHA"));

        // withString parses text by the field's type, so "15.5" becomes BigDecimal 15.5 in the
        // zoned field.
        RecordBuilder fromText = new RecordBuilder(zoned).withString("WMONTO", "15.5").withString("WNOMBRE", "LUIS");
        assertEquals(new BigDecimal("15.5"), fromText.build().getField("WMONTO"));
        // The two paths fail differently. withField with a non-numeric value throws
        // IllegalArgumentException. withString with unparsable text throws the checked
        // DataFormatException, caused by NumberFormatException.
        assertThrows(IllegalArgumentException.class, () -> new RecordBuilder(format).withField("WCANT", "abc"));
        assertInstanceOf(NumberFormatException.class, assertThrows(DataFormatException.class,
                () -> new RecordBuilder(format).withString("WMONTO", "abc")).getCause());
        assertThrows(IllegalArgumentException.class, () -> new RecordBuilder(format).withField("WNOMBRE", new Object()));
        // Blank text is refused for a numeric field, while null is accepted for a text field.
        assertFalse(new RecordBuilder(format).acceptsValue("WMONTO", "  "));
        assertTrue(new RecordBuilder(format).acceptsValue("WNOMBRE", null));

        FileObj file = AS400Obj.file("ZICBSBISA", "CLIENTE").withRecordFormat(zoned);
        // A DecoratedRecord reads with the format it is given, here the 35-byte one, not the
        // file's 19-byte format.
        assertEquals(new BigDecimal("30"), new DecoratedRecord(format, record.getContents(), file).getBigDecimal("WCANT"));
        Short number = new DecoratedRecord(format, record.getContents(), file).getNumber("WNUM");
        assertEquals((short) 7, number);
        record = new RecordBuilder(zoned).withField("WNOMBRE", "ANA").withField("WMONTO", 12).build();
        // bytesToRecord applies the file's own format, the two-field one.
        DecoratedRecord decorated = file.bytesToRecord(record.getContents());
        assertEquals("ANA", decorated.getString("WNOMBRE"));
        // getString renders the zoned value with its scale of 2, so 12 becomes "12.00".
        assertEquals("12.00", decorated.getString("WMONTO"));
        // Asking for a field the format lacks throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> decorated.getString("NOEXISTE"));
        assertEquals("CLIENTE", decorated.getObjectName());

        // describe lists the format name, the record length and then each field as
        // name[type(length)]=value.
        assertTrue(Records.describe(decorated).startsWith("Format:CLIENTE\nLength:19\nWNOMBRE[String(10)]=ANA"));
        // Plain text is the 10-character padded name followed by nine zoned digits, "000001200",
        // which is 12.00 with two implied decimals.
        assertEquals("ANA       000001200", decorated.toPlainText().substring(0, 19));
        Cliente cliente = decorated.toTypedInstance(Cliente.class);
        // The getter returns the raw padded value; only the default nombre() trims it.
        assertEquals("ANA       ", cliente.getWNOMBRE());
        assertEquals(new BigDecimal("12.00"), cliente.getWMONTO());
        assertEquals("ANA", cliente.nombre());
        // A getter whose field is absent from the format returns null.
        assertNull(cliente.getWCIUDAD());
        assertEquals(cliente, cliente);
        // Each toTypedInstance call yields a separate instance that is equal only to itself.
        assertNotEquals(cliente, decorated.toTypedInstance(Cliente.class));

        RecordCollection<Record> collection = new RecordCollection<>();
        collection.addRecord(record);
        collection.addRecord(fromText.build());
        byte[] bytes = collection.toByteArray();
        // Two records of 19 bytes each give 38 bytes.
        assertEquals(38, bytes.length);
        // Both the stream and the byte-array overloads cut the bytes by the record length into two
        // records.
        assertEquals(2, file.bytesToRecordCollection(new java.io.ByteArrayInputStream(bytes), 2).size());
        assertEquals("LUIS", file.bytesToRecordCollection(bytes, 2).get(1).getString("WNOMBRE"));
        assertTrue(collection.toPlainText().contains("LUIS"));

        RecordCollection<Record> full = new RecordCollection<>();
        // Records with only WCANT and WNUM set still serialise to the full 35 bytes, so the second
        // record starts at offset 35.
        full.addRecord(new RecordBuilder(format).withField("WCANT", 30L).withField("WNUM", 7).build());
        full.addRecord(new RecordBuilder(format).withField("WCANT", 45L).withField("WNUM", 8).build());
        FileObj fullFile = AS400Obj.file("ZICBSBISA", "CLIENTE").withRecordFormat(format);
        assertEquals(35, fullFile.getRecordLength());
        DecoratedRecord second = fullFile.bytesToRecordCollection(new java.io.ByteArrayInputStream(full.toByteArray()), 2).get(1);
        assertEquals(new BigDecimal("45"), second.getBigDecimal("WCANT"));
        assertEquals((short) 8, (Short) second.getNumber("WNUM"));
    }
}
