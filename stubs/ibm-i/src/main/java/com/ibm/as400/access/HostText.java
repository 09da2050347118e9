/*
 * Part of the stand-in IBM i host (stubs/ibm-i): the character type of the host's record formats.
 * A client that receives a format through the proxy server hands its text types the client's
 * system, whose conversions jt400 then runs on the proxy server; jt400 20.0.7 sends those
 * conversions a char[] where it declares a String, so they fail. This type keeps converting its
 * CCSID locally. A client reading the host's formats needs it on its class path.
 */
package com.ibm.as400.access;

public class HostText extends AS400Text {

    public HostText(int length, int ccsid) {
        super(length, ccsid);
    }

    @Override
    void setConverter(AS400 system) {
    }
}
