// Stand-in for the media player library's codec audio renderer: only the members this app calls.
package audio;

public class CodecAudioRenderer {
    public boolean silenceSkipped;
}
