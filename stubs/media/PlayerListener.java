// Stand-in for the media player library's player listener: only the callbacks this app overrides.
// Each does nothing unless overridden.
package media;

import java.util.List;

import text.CueGroup;

public interface PlayerListener {
    default void onMediaMetadataChanged(Metadata metadata) {}
    default void onPlayerErrorChanged(PlayerError playerError) {}
    default void onLoadingChanged(boolean loading) {}
    default void onTrackParametersChanged(TrackParameters trackParameters) {}
    default void onSurfaceSizeChanged(int width, int height) {}
    default void onTrackSelectionsChanged(TrackSelections trackSelections) {}
    default void onPlaybackExceptionChanged(PlaybackException playbackException) {}
    default void onPlaybackStateUpdated(PlaybackState playbackState) {}
    default void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {}
    default void onIsPlayingChanged(boolean isPlaying) {}
    default void onTimelineWindowChanged(TimelineWindow timelineWindow, int reason) {}
    default void onRepeatModeChanged(int repeatMode) {}
    default void onAudioSessionIdChanged(int audioSessionId) {}
    default void onDeviceInfoChanged(DeviceInfoHolder deviceInfo) {}
    default void onShuffleModeEnabledChanged(boolean enabled) {}
    default void onPlaybackSuppressionReasonChanged(int reason) {}
    default void onCues(CueGroup cueGroup) {}
    default void onVideoSizeChanged(VideoSize videoSize) {}
    default void onPlayerError(PlayerError playerError) {}
    default void onMediaItemChanged(MediaItem mediaItem) {}
    default void onTimelineChanged(Timeline timeline, int reason) {}
    default void onTracksChanged(Tracks tracks) {}
    default void onSkipSilenceEnabledChanged(boolean enabled) {}
    default void onRenderedFirstFrame() {}
    default void onIsLoadingChanged(boolean isLoading) {}
    default void onPlaylistMetadataChanged(Metadata metadata) {}
    default void onItemsChanged(List cues) {}
    default void onDeviceVolumeChanged(int volume, boolean muted) {}
    default void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {}
    default void onVolumeChanged(float volume) {}
    default void onIndexChanged(int reason) {}
    default void onPlaybackStateChanged(int state) {}
}
