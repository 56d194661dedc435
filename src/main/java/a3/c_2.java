package a3;

/** A function of two arguments. */
public interface c_2 {
    Object d(Object o, Object o1);
}
