package s2;

/** The result of a task or callback that has nothing to return. */
public enum TaskResult { DONE }
