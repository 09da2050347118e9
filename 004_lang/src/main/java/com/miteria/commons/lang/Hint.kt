/*
 * Pairs a key with a value, and hints are matched by key alone.
 */
package com.miteria.commons.lang

open class Hint(val key: String, val value: String) {
    /**
     * Keeps the key and replaces only the value, leaving the receiver unchanged.
     */
    fun description(description: String): Hint {
        return Hint(key, description)
    }

    fun hasSameId(error: Hint): Boolean {
        return key == error.key
    }

    override fun toString(): String {
        return "Hint(key=$key, value=$value)"
    }
}
