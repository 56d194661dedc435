// Stand-in for the media player library's cue group (the cues shown now): only the members this
// app calls.
package text;

import collect.CueList;

public class CueGroup {
    public final CueList cues;

    public CueGroup(CueList cues) { this.cues = cues; }
}
