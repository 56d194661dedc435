// Stand-in for the media player library's load control: only the members this app calls. The
// stand-in loads no media, so the buffer sizes are not kept.
package z;

public class i_2 {
    public i_2(p0.d_2 allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
            int bufferForPlaybackAfterRebufferMs) {}

    public static void a(int value, int min, String name, String minName) {
        if (value < min) throw new IllegalArgumentException(name + " cannot be less than " + minName);
    }
}
