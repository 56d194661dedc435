// Stand-in for the media player library's audio sink listener: only the members this app calls.
package app.media;

public class RendererCallback {
    // 2: owner is an FfmpegAudioRenderer; else an audio.CodecAudioRenderer.
    public int kind;
    public Object owner;
    public int fired;

    public void fire() { fired++; }
}
