/*
 * Checked exception that carries the TransaccionMonitor stage that failed, so callers can branch
 * on getErrorType instead of parsing the message.
 */
package com.miteria.commons.as400.monitor;

public class TransaccionMonitorException extends Exception {

    /**
     * Fixed at construction; every constructor takes it as its first argument.
     */
    final TransaccionMonitor.ErrorType errorType;

    public TransaccionMonitorException(TransaccionMonitor.ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;

    }

    public TransaccionMonitorException(TransaccionMonitor.ErrorType errorType, Throwable cause) {
        super(cause);
        this.errorType = errorType;
    }

    public TransaccionMonitorException(TransaccionMonitor.ErrorType errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public TransaccionMonitor.ErrorType getErrorType() {
        return errorType;
    }

}
