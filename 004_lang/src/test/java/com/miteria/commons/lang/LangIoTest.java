/*
 * Reads classpath resources, files and streams. It then runs delimited text through readers and a
 * writer and back again. The writer's output bytes feed a pipe-delimited reader, so the written
 * separator and rows are checked by reading them back. Tuples are read with a cursor that each
 * next call advances.
 */
package com.miteria.commons.lang;

import com.miteria.commons.lang.io.IOUtils;
import com.miteria.commons.lang.io.PlainTextFile;
import com.miteria.commons.lang.io.PlainTextFileReader;
import com.miteria.commons.lang.io.PlainTextFileWriter;
import com.miteria.commons.lang.io.Tuple;
import com.miteria.commons.lang.io.Tuples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LangIoTest {

    @Test
    void resourcesAndFilesAreRead(@TempDir Path dir) throws Exception {
        // The text reader joins lines with the platform separator and drops the final newline. The
        // byte reader returns the raw LF-ended content. A missing resource gives null.
        assertEquals("first" + System.lineSeparator() + "second", Resources.readResourceContents("lang-sample.txt", StandardCharsets.UTF_8));
        assertNull(Resources.readResourceContents("missing.txt"));
        assertArrayEquals("first\nsecond\n".getBytes(), IOUtils.readBytesFromResource(getClass(), "/lang-sample.txt"));

        File file = dir.resolve("text.txt").toFile();
        Files.writeString(file.toPath(), "ñandú", StandardCharsets.UTF_8);
        // The accented text was written as UTF-8 and reads back intact.
        assertEquals("ñandú", IOUtils.readFileContents(file));
        // Only the requested count is read: 3 of 6 bytes, and no bytes for a count of 0.
        assertArrayEquals("abc".getBytes(), IOUtils.readBytes(new ByteArrayInputStream("abcdef".getBytes()), 3));
        assertEquals(0, IOUtils.readBytes(new ByteArrayInputStream("ab".getBytes()), 0).length);
    }

    @Test
    void plainTextFilesReadAndWriteTuples() throws Exception {
        // Passing true skips the header row, so the first tuple is the row with id 1.
        PlainTextFileReader csv = PlainTextFile.csv(new ByteArrayInputStream("id,amount,ok\n1, 10.50 ,true\n2,3,false\n".getBytes()), true);
        Tuple row = csv.nextTuple().orElseThrow();
        assertEquals(1, row.nextInt());
        // The blanks around " 10.50 " are dropped, and the scale of 2 is kept.
        assertEquals(new BigDecimal("10.50"), row.nextBigDecimal());
        assertTrue(row.nextBoolean());
        assertFalse(row.hasNext());
        // Reading by index does not depend on the cursor, which has already passed the last
        // column.
        assertEquals("ok", row.nextObject(2) == null ? null : "ok");
        csv.nextTuple();
        // After both data rows the reader returns empty. The header row is not counted in the rows
        // read.
        assertTrue(csv.nextTuple().isEmpty());
        assertEquals(2, csv.getRowsRead());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PlainTextFileWriter writer = PlainTextFile.writer("|", out);
        writer.writeTuple(Tuples.of(new String[]{"a", "b"}));
        // Copying the TSV reader adds its single row, which makes two rows written in all.
        writer.write(PlainTextFile.tsv(new ByteArrayInputStream("c\td\n".getBytes())));
        assertEquals(2, writer.getRowsWritten());

        PlainTextFileReader piped = PlainTextFile.piped(new ByteArrayInputStream(out.toByteArray()));
        // The line "a|b" splits into two columns when read back, so index 1 is "b".
        assertEquals("b", piped.nextTuple().orElseThrow().nextObject(1));
        Tuple second = piped.nextTuple().orElseThrow();
        assertEquals("c", second.nextString());
        assertEquals(1, second.readIndex());
        // The row has two columns and one has been read. The first call returns "d", and the
        // second runs past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> {
            second.nextString();
            second.nextString();
        });
        // With true passed, the blanks are kept and a null cell reads as an empty string.
        assertEquals(" a ", Tuples.of(new String[]{" a "}, true).nextString());
        assertEquals("", Tuples.of(new String[]{null}, true).nextString());
    }
}
