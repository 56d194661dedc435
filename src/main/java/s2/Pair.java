package s2;

/** A pair: a queued cue's key (the language) and its text, or a column name and its limit. */
public final class Pair {
    public final Object first, second;

    public Pair(Object first, Object second) { this.first = first; this.second = second; }
}
