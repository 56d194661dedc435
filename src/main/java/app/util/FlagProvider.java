package app.util;

import a3.Task;

/** A value computed once, by its task, on the first get(). */
public final class FlagProvider {
    private final Task task;
    private Object value;
    private boolean done;

    public FlagProvider(Task task) { this.task = task; }

    public synchronized Object get() {
        if (!done) { value = task.call(); done = true; }
        return value;
    }
}
