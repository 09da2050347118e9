/*
 * Holds the output choices read from a request: a first-in-first-out queue of body names given by
 * the user, and the decorators that may stop a field from being written.
 */
package com.miteria.commons.as400.monitor.config;

import com.miteria.commons.as400.monitor.decorators.DataDecorator;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

public class OutputSettings {
    private final Queue<String> userDefinedBodies;
    private final Collection<DataDecorator> decorators;

    public OutputSettings() {
        this.userDefinedBodies = new LinkedList<>();
        decorators = new LinkedList<>();
    }

    public void addUserDefinedBody(final String userDefinedBody) {
        this.userDefinedBodies.add(userDefinedBody);
    }

    /**
     * Returns and removes the oldest queued name, or null once the queue is empty, as Queue.poll
     * does.
     */
    public String pollUserDefinedBody() {
        return userDefinedBodies.poll();
    }

    public void addDecorator(DataDecorator dataDecorator) {
        this.decorators.add(dataDecorator);
    }

    public Collection<DataDecorator> getDecorators() {
        return decorators;
    }
}
