// Stand-in for the media player library's library info: only the members this app calls.
package s;

public class h0_2 {
    // The library modules the stand-in stands for.
    public static String b() { return "media3.common, media3.exoplayer, media3.session, media3.ui"; }
}
