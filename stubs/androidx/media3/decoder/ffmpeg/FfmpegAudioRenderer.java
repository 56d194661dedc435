// Stand-in for the media player library's FFmpeg audio renderer: only the members this app calls.
package androidx.media3.decoder.ffmpeg;

public class FfmpegAudioRenderer {
    // Set when skipped silence is to be reported.
    public boolean W;
}
