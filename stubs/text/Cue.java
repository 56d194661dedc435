// Stand-in for the media player library's cue: only the members this app calls.
package text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) { this.text = text; }
}
