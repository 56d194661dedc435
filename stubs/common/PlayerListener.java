// Stand-in for the media player library's player listener (as the library's own callbacks name it): only the members
// this app calls; each does nothing unless overridden.
package common;

import cues.CueGroup;

public interface PlayerListener {
    default void onAttributesChanged(DeviceInfoHolder deviceInfo) {}

    default void onVideoSizeChanged(VideoSizeInfo videoSize) {}

    default void onCues(CueGroup cueGroup) {}

    default void onFlagChanged(boolean flag) {}

    default void onMediaInfoChanged(MediaInfo mediaInfo) {}

    default void onModeChanged(int mode) {}

    default void onStateChanged(int state) {}
}
