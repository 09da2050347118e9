/*
 * Wraps the message list of a failed program call and renders it as one "id - text" line per
 * message.
 */
package com.miteria.commons.as400.objects.pcml

import com.ibm.as400.access.AS400Message
import java.util.Arrays
import java.util.stream.Collectors

data class ProgramCallException(val messages: Array<AS400Message>) : Exception() {
    override fun toString(): String {
        return Arrays.stream(messages).map { "${it.id} - ${it.text}" }.collect(Collectors.joining("\n"))
    }
}
