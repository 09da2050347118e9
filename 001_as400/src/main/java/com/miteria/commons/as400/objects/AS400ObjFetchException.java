/*
 * Error raised when an AS400 object cannot be built or fetched; each constructor passes its
 * message and/or cause straight to AS400Error.
 */
package com.miteria.commons.as400.objects;

import com.miteria.commons.as400.core.AS400Error;

public class AS400ObjFetchException extends AS400Error {

    public AS400ObjFetchException(Throwable cause)
    {
        super(cause);
    }

    public AS400ObjFetchException(String message)
    {
        super(message);
    }

    public AS400ObjFetchException(String message,
                                  Throwable cause)
    {
        super(message, cause);
    }

}
