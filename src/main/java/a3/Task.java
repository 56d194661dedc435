package a3;

/** A job with no arguments, run through call(). */
public interface Task {
    Object call();
}
