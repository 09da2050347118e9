/*
 * Describes one program parameter by name, Type, length, precision and Usage, and passes both
 * building the outgoing ProgramParameter and decoding the returned bytes to its Type, so the two
 * steps always use the same size settings.
 */
package com.miteria.commons.as400.objects.pcml

import com.ibm.as400.access.ProgramParameter
import java.math.BigDecimal

class Data<T>(val name: String,
              val type: Type,
              val length: Int,
              val precision: Int = 0,
              val usage: Usage) {

    fun programParameter(value: Any?): ProgramParameter {
        return type.programParameter(length, precision, value)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun toObject(bytes: ByteArray?): T? {
        return bytes?.let {
            // Returns null when no output bytes came back; the cast is unchecked, so T has to
            // match what the Type's converter yields, String for char_ and BigDecimal for packed_.
            type.as400DataType(length, precision).toObject(it) as T
        }
    }

    companion object {
        @JvmStatic
        fun char_(name: String, length: Int, usage: Usage): Data<String> {
            return Data(name, Type.char_, length, 0, usage)
        }

        @JvmStatic
        fun packed(name: String, length: Int, precision: Int, usage: Usage): Data<BigDecimal> {
            return Data(name, Type.packed_, length, precision, usage)
        }
    }


}
