/*
 * Base domain exception that always holds a SystemError; a given one supplies the message via
 * toString, otherwise one is built from message or cause.
 */
package com.miteria.commons.dsl

import com.miteria.commons.lang.SystemError

import java.util.Optional

open class DomainException : Exception {
    val error: SystemError

    constructor(error: SystemError) : super(error.toString()) {
        this.error = error
    }

    constructor(error: SystemError, cause: Throwable) : super(error.toString(), cause) {
        this.error = error
    }

    constructor(cause: Throwable) : super(cause) {
        // A cause without a message yields "No message", keyed by the cause's class name.
        error = SystemError(cause.javaClass.name, Optional.ofNullable(cause.message).orElse("No message"))
    }

    constructor(message: String) : super(message) {
        error = SystemError("", message)
    }

    constructor(message: String, cause: Throwable) : super(message, cause) {
        error = SystemError(cause.javaClass.name, message)
    }
}
