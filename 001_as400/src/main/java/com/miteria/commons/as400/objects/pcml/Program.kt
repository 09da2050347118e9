/*
 * Runs a host program over an AS400 connection: parameters are added in the order given, the
 * timeout is applied, and a failed run throws a ProgramCallException carrying the host messages,
 * after which outputs are read from the same PgmParam objects.
 */
package com.miteria.commons.as400.objects.pcml

import com.miteria.commons.as400.objects.PgmParam
import com.miteria.commons.as400.objects.ProgramObj
import com.ibm.as400.access.AS400
import com.ibm.as400.access.ProgramCall
import java.util.Arrays

class Program(val programObj: ProgramObj, val timeOut: Int = 0) {

    fun doCall(as400: AS400, vararg pgmParam: PgmParam<*>) {
        val programCall = ProgramCall(as400)
        programCall.program = programObj.getCanonicalName().getPath()

        // The host program receives parameters by position, so pgmParam must follow its parameter
        // list order.
        Arrays.stream(pgmParam).forEach { programCall.addParameter(it.programParameter) }

        programCall.setTimeOut(timeOut)

        val rc = programCall.run()
        if (!rc) {
            val msgs = programCall.messageList
            throw ProgramCallException(msgs)
        }
    }
}
