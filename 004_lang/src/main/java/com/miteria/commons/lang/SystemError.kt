/*
 * Carries an error id, an optional symbolic name and a description, and Jackson leaves out null or
 * empty fields when it writes one.
 */
package com.miteria.commons.lang

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class SystemError(
        val id: String,
        val symbolicName: String?,
        val description: String
) {
    /**
     * With two arguments symbolicName stays null, so toString leaves it out.
     */
    constructor(id: String, description: String) : this(id, null, description)

    fun description(description: String): SystemError =
            this.copy(description = description)

    /**
     * Only the ids are compared, and symbolicName and description are ignored.
     */
    fun hasSameId(error: SystemError): Boolean =
            this.id == error.id

    override fun toString(): String {
        return StringBuilder()
                .append("SystemError(")
                .append("id=$id, ")
                .append(if (symbolicName != null) "symbolicName=$symbolicName, " else "")
                .append("description=$description)")
                .toString()
    }
}
