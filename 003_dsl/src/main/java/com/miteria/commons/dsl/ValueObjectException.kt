/*
 * Domain exception for value objects; constructors mirror DomainException one-for-one and delegate
 * to it, so error construction rules are inherited unchanged.
 */
package com.miteria.commons.dsl

import com.miteria.commons.lang.SystemError

class ValueObjectException : DomainException {
    constructor(error: SystemError) : super(error)
    constructor(error: SystemError, cause: Throwable) : super(error, cause)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
