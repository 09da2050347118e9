/*
 * Picks a handler class for a path by asking the registered probe instances in order, then builds
 * a new instance of the first match, bound to that path. Reader and writer lookups differ only in
 * which probe they call.
 */
package com.miteria.commons.ci.pipeline.io;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class ResourceHandlerFactory {

    /**
     * Order matters: HttpResourceHandler is probed before FileResourceHandler, so it gets any path
     * that both accept.
     */
    final static List<ResourceHandler> HANDLERS = new LinkedList<>();

    static {
        HANDLERS.add(new HttpResourceHandler());
        HANDLERS.add(new FileResourceHandler());
    }

    public static <I extends ResourceHandler> I findResourceReader(String resourcePath) throws ResourceHandlerNotFoundException {
        // Only the probe instances answer here; the caller receives a fresh object, so probes hold
        // no state for a given path.
        Optional<ResourceHandler> first = HANDLERS.stream().filter(resourceHandler -> resourceHandler.isReadable(resourcePath)).findFirst();
        if (first.isEmpty()) {
            throw new ResourceHandlerNotFoundException("Unable to find a READER for path: " + resourcePath +
                    ". Fix this by implementing a READER in bisa-commons");
        } else {
            try {
                return (I) first.get().getClass().getDeclaredConstructor(String.class).newInstance(resourcePath);
            } catch (Throwable x) {
                throw new IllegalStateException(x);
            }
        }
    }

    public static <I extends ResourceHandler> I findResourceWriter(String resourcePath) throws ResourceHandlerNotFoundException {
        // Same lookup using isWriteable; throws ResourceHandlerNotFoundException when no handler
        // accepts the path.
        Optional<ResourceHandler> first = HANDLERS.stream().filter(resourceHandler -> resourceHandler.isWriteable(resourcePath)).findFirst();
        if (first.isEmpty()) {
            throw new ResourceHandlerNotFoundException("Unable to find a READER for path: " + resourcePath +
                    ". Fix this by implementing a READER in bisa-commons");
        } else {
            try {
                return (I) first.get().getClass().getDeclaredConstructor(String.class).newInstance(resourcePath);
            } catch (Throwable x) {
                throw new IllegalStateException(x);
            }
        }
    }
}
