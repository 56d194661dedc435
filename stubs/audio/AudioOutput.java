// Stand-in for the media player library's audio sink: only the members this app calls.
package audio;

import app.media.RendererCallback;

public class AudioOutput {
    // Skipped silence not yet reported, in microseconds.
    public long skippedSilenceUs;
    public RendererCallback listener;
}
