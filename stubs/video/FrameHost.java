// Stand-in for the media player library's video frame host: only the members this app calls.
package video;

import ui.ViewUpdater;

public class FrameHost {
    public ViewUpdater renderer;
}
