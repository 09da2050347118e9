/*
 * Signals a broken business rule; each constructor forwards unchanged to the matching
 * DomainException constructor, so its SystemError is built identically.
 */
package com.miteria.commons.dsl

import com.miteria.commons.lang.SystemError

open class BusinessRuleException : DomainException {
    constructor(error: SystemError) : super(error)
    constructor(error: SystemError, cause: Throwable) : super(error, cause)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
