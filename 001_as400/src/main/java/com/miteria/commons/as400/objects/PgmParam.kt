/*
 * Pairs a Data field description with an optional value, building its ProgramParameter once at
 * construction, so the same instance must be passed to the call and then read back through
 * getOutputObject, which decodes the returned bytes with that Data.
 */
package com.miteria.commons.as400.objects

import com.miteria.commons.as400.objects.pcml.Data

class PgmParam<T>(val data: Data<T>, val value: Any?) {
    val programParameter = data.programParameter(value)

    constructor(data: Data<T>) : this(data, null)

    fun getOutputObject(): T? {
        return data.toObject(programParameter.outputData)
    }
}
