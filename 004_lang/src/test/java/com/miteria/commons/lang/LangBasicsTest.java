/*
 * Checks the small helpers of the lang package, one test per helper family. Each test feeds fixed
 * inputs and asserts exact outputs, including the null, empty and failing cases. Every test builds
 * its own values, so no state passes between tests. The nested Currency enum is the fixture for
 * the reflective enum lookups.
 */
package com.miteria.commons.lang;

import com.miteria.commons.lang.collections.MutableCollections;
import com.miteria.commons.lang.io.image.Base64Image;
import com.miteria.commons.lang.validators.Args;
import com.miteria.commons.lang.validators.InvalidArgumentException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LangBasicsTest {

    /**
     * Its code() method is the one that ofMatchingMethodValue finds by name and compares against.
     */
    enum Currency {
        BOB("068"), USD("840");

        private final String code;

        Currency(String code) {
            this.code = code;
        }

        String code() {
            return code;
        }
    }

    @Test
    void base64EncodesAndDecodes() {
        // A non-ASCII string survives the round trip, so encoding and decoding agree on the
        // character set.
        String encoded = Encoders.base64StringAsString("año");
        assertEquals("año", Decoders.decodeBase64StringAsString(encoded));
        assertArrayEquals("hola".getBytes(), Decoders.decodeBase64(new ByteArrayInputStream(Encoders.base64AsString("hola".getBytes()).getBytes())));
        // Characters outside the Base64 alphabet make decoding throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Decoders.decodeBase64String("***"));

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};
        // The image format is detected from the bytes themselves. It survives a round trip through
        // the asBas64Resource form, and the raw bytes come back unchanged.
        Base64Image image = Base64Image.fromBytes(png);
        assertEquals("image/png", image.getImageFormat());
        Base64Image again = Base64Image.fromBase64(image.asBas64Resource());
        assertEquals("image/png", again.getImageFormat());
        assertArrayEquals(png, again.toRawData());
    }

    @Test
    void conditionPicksFirstHoldingBranch() {
        int performance = 1;
        // The outer condition is false, so evaluation falls to the nested condition. That
        // condition holds and yields "200".
        assertEquals("200", Condition.when(() -> false).then("400")
                .otherwise(Condition.when(() -> performance == 1).then("200").otherwise("0")).eval());
        assertEquals("0", Condition.when(() -> false).then("400").otherwise("0").eval());
        // There is no otherwise branch and the condition is false, so eval has nothing to return
        // and throws.
        assertThrows(IllegalStateException.class, () -> Condition.when(() -> false).then("x").eval());
    }

    @Test
    void literalsPadTruncateAndReadAsNumbers() {
        // Left padding with '0' fills "42" up to 5 characters. Right padding fills with blanks
        // instead.
        assertEquals("00042", Literal.leftPadding('0').withText("42").withLength(5).build().value());
        assertEquals("42   ", Literal.builder().withText("42").withLength(5).withPadding(Literal.Padding.RIGHT).build().value());
        // Text longer than the length is cut to its first 4 characters. A builder given no padding
        // leaves shorter text as it is.
        assertEquals("1234", Literal.builder().withText("123456").withLength(4).build().value());
        assertEquals("42", Literal.builder().withText("42").withLength(5).build().value());
        // Two implied decimals turn "12345" into 123.45, but the shorter "45" comes back as 45,
        // not 0.45.
        assertEquals(new BigDecimal("123.45"), Numbers.ofLiteral(Literal.builder().withText("12345").build(), 2));
        assertEquals(new BigDecimal("45"), Numbers.ofLiteral(Literal.builder().withText("45").build(), 2));
    }

    @Test
    void numbersConvertCompareAndDrawInRange() {
        // Conversion to Integer truncates 3.9 to 3. A null input converts to null, and an
        // unsupported target type throws.
        assertEquals(Integer.valueOf(3), Numbers.convert(3.9, Integer.class));
        assertTrue(Numbers.isNumber(new BigDecimal("2.5")));
        // Only Number instances count as numbers; a numeric string does not.
        assertFalse(Numbers.isNumber("2.5"));
        // BigDecimal equality compares scale, so the float 2.5 converts to a value that also has
        // scale 1.
        assertEquals(new BigDecimal("2.5"), Numbers.convert(2.5f, BigDecimal.class));
        assertNull(Numbers.convert(null, Long.class));
        assertThrows(UnsupportedOperationException.class, () -> Numbers.convert(1, java.util.concurrent.atomic.AtomicInteger.class));
        // The bounds are inclusive, so 5 lies between 5 and 10.
        assertTrue(Number.of("5").isBetween(Number.of(5), Number.of(10L)));
        // With long bounds, 10.7 is accepted as between 1 and 10. With BigDecimal bounds, 11 is
        // not between 1 and 10.
        assertTrue(Number.of("10.7").isBetween(1L, 10L));
        assertFalse(Number.of(11).isBetween(new BigDecimal("1"), new BigDecimal("10")));
        // compareTo ignores scale, so 2.0 and 2.00 compare equal.
        assertEquals(0, Number.of("2.0").compareTo(Number.of("2.00")));
        assertTrue(Numbers.isIntegerBetween(3, 1, 3));
        // Each random draw is checked 50 times against its bounds. The integer draw must stay
        // within 0 to 2, and the decimal draw is accepted anywhere from 1 to 6.
        for (int i = 0; i < 50; i++) {
            int drawn = Numbers.randomInt(0, 2);
            assertTrue(drawn >= 0 && drawn <= 2);
            double number = Numbers.randomNumber(1, 5, 2).doubleValue();
            assertTrue(number >= 1 && number <= 6);
        }
    }

    @Test
    void collectionHelpersFindCountAndCollect() {
        List<Integer> numbers = List.of(1, 2, 3, 4);
        // With 1 as the third argument the result is 4, the second even number rather than the
        // first.
        Integer even = CollectionHelper.findInCollectionOrNull(numbers, n -> n % 2 == 0, 1);
        assertEquals(4, even);
        // When nothing matches, the overload that takes a mapping function returns null instead of
        // throwing.
        assertNull(CollectionHelper.findInCollectionOrNull(numbers, n -> n > 9, n -> n));
        // "a" appears three times but is reported once, as a member of a set.
        assertEquals(Set.of("a"), CollectionHelper.findDuplicateInStream(List.of("a", "b", "a", "a")));
        assertEquals(2, CollectionHelper.countItems(numbers, n -> (Integer) n > 2));
        assertTrue(CollectionHelper.isNullOrEmpty(null));
        assertTrue(CollectionHelper.containsNullItems(MutableCollections.arrayList("a", null)));
        // The set keeps the order of first insertion and drops the repeated "b".
        assertEquals(List.of("b", "a"), List.copyOf(MutableCollections.linkedHashSet("b", "a", "b")));
        // The result is mutable, unlike the List.of source, so add succeeds.
        List<String> list = MutableCollections.linkedList(List.of("x"));
        list.add("y");
        assertEquals(2, list.size());
    }

    @Test
    void enumInspectorFindsByNameAndByMethodValue() throws Exception {
        Enums.EnumInspector<Currency> inspector = Enums.inspector(Currency.class);
        assertEquals(Optional.of(Currency.USD), inspector.valueOf("USD"));
        // Lookup by name is case-sensitive, so "usd" misses and the default comes back. On a miss,
        // the overload that takes an exception throws that exception.
        assertEquals(Currency.BOB, inspector.valueOf("usd", Currency.BOB));
        assertThrows(IOException.class, () -> inspector.valueOf("EUR", new IOException("unknown")));
        assertEquals(Optional.of(Currency.USD), inspector.ofMatchingMethodValue("code", "840"));
        // A method name that does not exist falls back to the default instead of throwing.
        assertEquals(Currency.BOB, inspector.ofMatchingMethodValue("missing", "840", Currency.BOB));
    }

    @Test
    void stringsJoinArrangeAndCamelCase() {
        // Null parts are skipped, not printed. Non-string parts are joined by their string form.
        assertEquals("a,b", StringJoiner.using(",").join("a", null, "b"));
        assertEquals("1-2", StringJoiner.using("-").join(1, 2));
        assertEquals("ab", StringJoiner.merge("a", "b"));
        // There are three placeholders but only two arguments, so the last "{}" stays as it is.
        assertEquals("x=1, y=2 {}", Strings.arrange("x={}, y={} {}", 1, 2));
        // Digits stay attached to the word. With no separator, the whole text is one capitalized
        // word.
        assertEquals("Psr9101", Strings.camelCase("psr9101"));
        assertEquals("CtaMov", Strings.camelCase("cta_mov"));
    }

    @Test
    void eitherLiftsFailuresToTheLeft() {
        // The type witness fixes the input type as String. parseInt succeeds, so only the right
        // side is set.
        Either<Throwable, Integer> right = Either.<String, Integer>lift(Integer::parseInt).apply("12");
        assertTrue(right.containsRight());
        assertEquals(12, right.getRight());
        assertNull(right.getLeft());
        // The thrown IOException lands on the left side, and the right side reads as null.
        Either<Throwable, Object> left = Either.lift(x -> {
            throw new IOException("boom");
        }).apply("x");
        assertFalse(left.containsRight());
        assertNull(left.getRight());
        assertEquals("boom", left.getLeft().getMessage());
    }

    @Test
    void fullStackTraceListsEveryCause() {
        // The trace includes the cause chain, so the inner exception's type and message appear as
        // well.
        String trace = Throwables.getFullStackTrace(new IllegalStateException("outer", new IOException("inner")));
        assertTrue(trace.contains("IllegalStateException: outer"));
        assertTrue(trace.contains("IOException: inner"));
    }

    @Test
    void argsValidateOrThrow() {
        // A value that passes the check is returned unchanged. A failing value throws with the
        // given message, and a null check uses a fixed message.
        assertEquals("x", Args.assertThat("x", s -> !s.isEmpty()));
        assertEquals("too short", assertThrows(InvalidArgumentException.class, () -> Args.assertThat("", s -> !s.isEmpty(), "too short")).getMessage());
        assertEquals("Null argument has been found", assertThrows(InvalidArgumentException.class, () -> Args.checkNonNull(null)).getMessage());
    }

    @Test
    void systemErrorsAndHintsCompareById() {
        SystemError error = new SystemError("E01", "Failure");
        // A copy with a new description keeps the same id, so hasSameId holds even though the two
        // objects are not equal.
        assertTrue(error.hasSameId(error.description("Other")));
        assertNotEquals(error, error.description("Other"));
        assertEquals("SystemError(id=E01, description=Failure)", error.toString());
        Hint hint = new Hint("k", "v");
        assertTrue(hint.hasSameId(hint.description("w")));
        // For a hint, description returns a copy whose value is replaced.
        assertEquals("w", hint.description("w").getValue());
    }
}
