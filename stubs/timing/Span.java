// Stand-in for the media player library's cues with timing: only the members this app calls.
package timing;

public class Span {
    // -9223372036854775807 (unset) when not known.
    public long start;
    public long end;
}
