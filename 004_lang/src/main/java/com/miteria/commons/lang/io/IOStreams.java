/*
 * Opens a classpath resource through this class's loader, giving null when absent.
 */
package com.miteria.commons.lang.io;

import java.io.InputStream;

/**
 * IO utility methods
 */
public class IOStreams
{
    public static InputStream getResourceAsStream( String resourceName )
    {
        return IOStreams.class.getClassLoader().getResourceAsStream( resourceName );
    }

}
