/*
 * Maps each host field type to a Java class, an AS400DataType converter sized by length and
 * precision, and a ProgramParameter. The shared programParameter turns a given value into input
 * bytes, or with no value reserves an output buffer of the converter's byte length. char_
 * overrides it to reserve length bytes directly. byte_ and int_2_15 throw
 * UnsupportedOperationException from as400DataType, so building or decoding a parameter through
 * them fails.
 */
package com.miteria.commons.as400.objects.pcml

import com.ibm.as400.access.AS400DataType
import com.ibm.as400.access.AS400PackedDecimal
import com.ibm.as400.access.AS400Text
import com.ibm.as400.access.ProgramParameter
import java.math.BigDecimal

enum class Type {

    char_ {
        override fun javaType(): Class<*> {
            return String::class.java
        }

        override fun as400DataType(length: Int, precision: Int): AS400DataType {
            return AS400Text(length)
        }

        override fun programParameter(length: Int, precision: Int, value: Any?): ProgramParameter {
            // For text, length is already the byte count, so length 10 reserves a 10-byte buffer
            // without creating a converter.
            return value?.let { ProgramParameter(as400DataType(length, precision).toBytes(value)) } ?: ProgramParameter(length)
        }
    }, packed_ {
        override fun javaType(): Class<*> {
            return BigDecimal::class.java
        }

        override fun as400DataType(length: Int, precision: Int): AS400DataType {
            return AS400PackedDecimal(length, precision)
        }
    }, byte_ {
        override fun javaType(): Class<*> {
            return Array<Byte>::class.java
        }

        override fun as400DataType(length: Int, precision: Int): AS400DataType {
            throw UnsupportedOperationException()
        }
    }, int_2_15 {
        override fun javaType(): Class<*> {
            return Short::class.java
        }

        override fun as400DataType(length: Int, precision: Int): AS400DataType {
            throw UnsupportedOperationException()
        }
    };

    abstract fun javaType(): Class<*>?
    abstract fun as400DataType(length: Int, precision: Int): AS400DataType
    internal open fun programParameter(length: Int, precision: Int, value: Any?): ProgramParameter {
        return value?.let {
            ProgramParameter(as400DataType(length, precision).toBytes(it))
        } ?: ProgramParameter(as400DataType(length, precision).byteLength)
    }
}
