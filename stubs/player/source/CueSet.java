// Stand-in for the media player library's cue list with timing: only the members this app calls.
package player.source;

import collection.CueList;

public class CueSet {
    public static final String KEY_CUES = "cues";
    public CueList cues;
}
