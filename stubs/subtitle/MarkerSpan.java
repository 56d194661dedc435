// Stand-in for the media player library's horizontal-in-vertical text span: only the members this app calls.
package subtitle;

public class MarkerSpan {
}
