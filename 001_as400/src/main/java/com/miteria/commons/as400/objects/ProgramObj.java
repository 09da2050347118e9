/*
 * Program handle that keeps only the program's path, dropping the system and params given to the
 * constructor. programCall prepares a ProgramCall for that path with the given parameters but does
 * not run it. A veto from setProgram surfaces as IllegalStateException.
 */
package com.miteria.commons.as400.objects;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.beans.PropertyVetoException;

public class ProgramObj extends AS400Obj {

    ProgramObj(AS400 as400, AS400Obj obj, InitiateParam ... initiateParams) {
        super(obj);
    }

    @Deprecated
    public ProgramCall programCall(AS400 as400,ProgramParameter ... programParameters) throws IllegalStateException
    {
        try {
            ProgramCall programCall = new ProgramCall(as400);
            programCall.setProgram(getCanonicalName().getPath(), programParameters);
            return programCall;
        } catch (PropertyVetoException e)
        {
            throw new IllegalStateException(e);
        }
    }

}
