// Stand-in for the media player library's track selection parameters builder: only the members
// this app calls.
package o0;

import java.util.HashMap;

public class j_2 {
    public int a = Integer.MAX_VALUE, b = Integer.MAX_VALUE, d = Integer.MAX_VALUE;
    public boolean C;
    public String[] audioLanguages = new String[0];
    public final HashMap<Integer, int[]> overrides = new HashMap<>();

    // The defaults: no limits, no language, no override.
    j_2() {}

    public j_2(k_2 parameters) {
        a = parameters.a;
        b = parameters.b;
        d = parameters.d;
        C = parameters.C;
        audioLanguages = parameters.audioLanguages;
        overrides.putAll(parameters.overrides);
    }

    public j_2 m(String[] languages) {
        audioLanguages = languages;
        return this;
    }

    public k_2 b() { return new k_2(this); }

    // Clears the video size limits.
    public j_2 e() {
        a = b = Integer.MAX_VALUE;
        return this;
    }

    public j_2 j(int maxVideoBitrate) {
        d = maxVideoBitrate;
        return this;
    }

    public j_2 h(boolean forceHighestSupportedBitrate) {
        C = forceHighestSupportedBitrate;
        return this;
    }

    // Plays track trackIndex of group groupIndex (as the tracks event counts them) for the track type
    // (1 audio, 3 text), in place of any earlier choice for that type.
    public j_2 setOverride(int trackType, int groupIndex, int trackIndex) {
        overrides.put(trackType, new int[] {groupIndex, trackIndex});
        return this;
    }
}
