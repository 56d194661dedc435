// Stand-in for the media player library's audio processor format: only the members this app calls.
package t;

public class f_2 {
    // The "not set" format, which a processor returns when it leaves the audio alone.
    public static final f_2 e = new f_2(-1, -1, -1);
    // Sample rate, channel count and encoding (2 is 16-bit PCM).
    public final int a, b, c;

    public f_2(int sampleRate, int channelCount, int encoding) {
        a = sampleRate;
        b = channelCount;
        c = encoding;
    }
}
