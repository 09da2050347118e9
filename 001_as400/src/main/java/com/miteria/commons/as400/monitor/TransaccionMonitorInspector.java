package com.miteria.commons.as400.monitor;

/**
 * Declares no fields or methods and has no behavior of its own.
 */
public class TransaccionMonitorInspector {

}
