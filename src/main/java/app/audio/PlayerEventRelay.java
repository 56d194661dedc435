/*
 * Forwards player listener callbacks either to the host activity's picture-in-picture parameters
 * or to a web bridge as named JSON events, depending on the kind chosen at construction. With kind
 * 0, only play-state and video-size changes do anything: each rebuilds the PiP params when the
 * platform allows it, PiP is enabled and the activity is still alive. With any other kind, play
 * state, cues, errors, track lists and playback-state changes become "playing", "paused", "cues",
 * "error", "tracks", "buffering" and "ended" events sent through host.sink. Flags on the shared
 * PlayerController (live, errorCount, finished, cueAheadEnabled) decide which events go out and
 * whether an error is retried through a delayed task on the controller's handler. JSON failures
 * are rethrown unchecked, so the listener signatures stay unchanged.
 */
package app.audio;

import android.os.Build;

import ca.alnetia.iptv.MainActivity;

import collect.CueList;
import collect.TrackGroupList;

import collections.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import media.DeviceInfoHolder;
import media.MediaItem;
import media.Metadata;
import media.PlaybackException;
import media.PlaybackState;
import media.PlayerError;
import media.PlayerListener;
import media.PositionInfo;
import media.Timeline;
import media.TimelineWindow;
import media.TrackFormat;
import media.TrackGroup;
import media.TrackParameters;
import media.TrackSelections;
import media.Tracks;
import media.VideoSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.TextTools;

import text.Cue;
import text.CueGroup;

/**
 * One listener type serves two roles; every overridden callback switches on kind, and most of them
 * return in both branches.
 */
public final class PlayerEventRelay implements PlayerListener {
    /**
     * 0 selects the picture-in-picture branch; any other value selects the web-bridge branch.
     */
    public final int kind;
    /**
     * Shared controller whose activity, sink, player, handler, live, finished, errorCount and
     * cueAheadEnabled fields are read, and in places written, by the callbacks below.
     */
    public final PlayerController host;

    public PlayerEventRelay(PlayerController playerController, int kind) {
        super();
        this.kind = kind;
        this.host = playerController;
    }

    @Override // media.PlayerListener
    public final void onMediaMetadataChanged(Metadata metadata) {
        // Both branches return, so metadata changes are ignored for either kind; the same shape
        // recurs in each callback below that has only empty cases.
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlayerErrorChanged(PlayerError playerError) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onLoadingChanged(boolean enabled) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onTrackParametersChanged(TrackParameters trackParameters) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onSurfaceSizeChanged(int first, int second) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onTrackSelectionsChanged(TrackSelections trackSelections) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlaybackExceptionChanged(PlaybackException playbackException) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlaybackStateUpdated(PlaybackState playbackState) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    /**
     * Discontinuities are ignored for both kinds; seeks and retries in onPlayerError go straight
     * to the player instead.
     */
    @Override // media.PlayerListener
    public final void onPositionDiscontinuity(int value, PositionInfo positionInfo, PositionInfo positionInfo2) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onIsPlayingChanged(boolean isPlaying) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.host.activity;
                // The SDK check comes first because setPictureInPictureParams only exists from API
                // level O. The destroyed check keeps a late callback from touching an activity
                // that is being torn down.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (Boolean) mainActivity.pipEnabled.get() && !mainActivity.isDestroyed()) {
                    try {
                        // Rebuilds the params on every play-state change, so the PiP window's
                        // actions or state follow the player.
                        mainActivity.setPictureInPictureParams(mainActivity.buildPipParams());
                    } catch (Exception ignored) {
                        // PiP parameters are optional; failures are ignored
                    }
                }
                return;
            }
            default: {
                PlayerController playerController = this.host;
                WebBridge webBridge = playerController.sink;
                // Any transition to playing sends "playing". A stop sends "paused" only when
                // playWhenReady is false and finished has been set, which onPlaybackStateChanged
                // does on state 3.
                if (isPlaying) {
                    webBridge.invokePlayerNative("playing", new JSONObject());
                } else if (!playerController.player.getPlayWhenReady() && playerController.finished) {
                    webBridge.invokePlayerNative("paused", new JSONObject());
                }
                return;
            }
        }
    }

    @Override // media.PlayerListener
    public final void onTimelineWindowChanged(TimelineWindow timelineWindow, int index) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onRepeatModeChanged(int value) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onAudioSessionIdChanged(int value) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onDeviceInfoChanged(DeviceInfoHolder deviceInfoHolder) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onShuffleModeEnabledChanged(boolean enabled) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlaybackSuppressionReasonChanged(int value) {
        switch (kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onCues(CueGroup cueGroup) {
        try {
            switch (this.kind) {
                case 0:
                    return;
                default: {
                    PlayerController playerController = this.host;
                    // With cue-ahead disabled no "cues" event is sent at all, not even an empty
                    // one.
                    if (!playerController.cueAheadEnabled) {
                        return;
                    }
                    // Cues whose text is null are skipped. The rest pass through TextTools.trim,
                    // and a null result from it is also skipped.
                    CueList cueList = cueGroup.cues;
                    ArrayList texts = new ArrayList<>();
                    int count = cueList.count;
                    for (int index = 0; index < count; index++) {
                        CharSequence charSequence = ((Cue) cueList.get(index)).text;
                        String text = charSequence == null ? null : charSequence.toString();
                        String trimmed = text == null ? null : TextTools.trim(text);
                        if (trimmed != null) {
                            texts.add(trimmed);
                        }
                    }
                    // A second pass drops strings that are empty after trimming, so blank cues
                    // leave no empty lines in the joined text.
                    ArrayList lines = new ArrayList<>();
                    for (Object line : texts) {
                        if (((String) line).length() > 0) {
                            lines.add(line);
                        }
                    }
                    // The remaining lines are joined with newlines, e.g. "Hello" and "World"
                    // become "Hello\nWorld".
                    String joined = StringUtil.joinToString(lines, "\n", null, 62);
                    WebBridge webBridge = playerController.sink;
                    // The joined text passes through TextTools.take with 600 before sending. An
                    // update with no usable cue text still sends a "cues" event.
                    JSONObject payload = new JSONObject().put("t", TextTools.take(600, joined));
                    // Payload shape is {"t": text}; the web side receives the whole current cue
                    // text each time, not a diff.
                    webBridge.invokePlayerNative("cues", payload);
                    return;
                }
            }
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; sneakyThrow lets it escape this listener
            // method unchanged.
            throw sneakyThrow(e);
        }
    }

    @Override // media.PlayerListener
    public final void onVideoSizeChanged(VideoSize videoSize) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.host.activity;
                // Same guard as onIsPlayingChanged, so a size change refreshes the PiP params, for
                // example when the aspect of the video changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (Boolean) mainActivity.pipEnabled.get() && !mainActivity.isDestroyed()) {
                    try {
                        mainActivity.setPictureInPictureParams(mainActivity.buildPipParams());
                    } catch (Exception ignored) {
                        // PiP parameters are optional; failures are ignored
                    }
                }
                return;
            }
            default:
                // Video size is not forwarded to the web bridge.
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlayerError(PlayerError playerError) {
        try {
            switch (this.kind) {
                case 0:
                    return;
                default: {
                    int errorCode = playerError.errorCode;
                    PlayerController playerController = this.host;
                    // This code is handled before the live check and the retry budget: the player
                    // jumps to its default position and is prepared again, no "error" event is
                    // sent and errorCount is left unchanged.
                    if (errorCode == 1002) {
                        playerController.player.seekToDefaultPosition();
                        // Preparing again is needed after the error, because the seek alone does
                        // not reload the media.
                        this.host.player.prepare();
                        return;
                    }
                    boolean decoderError = true;
                    // Delayed retries are only tried while host.live is set and fewer than two
                    // have been made; otherwise the error is reported at once.
                    if (playerController.live) {
                        // The budget is shared across errors and is reset to 0 only when
                        // onPlaybackStateChanged sees state 3.
                        int errorCount = playerController.errorCount;
                        if (errorCount < 2) {
                            // Retryable codes are 2000 through 2008 and 3001; any other code, e.g.
                            // 2009 or 3002, is reported at once even while live.
                            int retryCode = playerError.errorCode;
                            // IO and malformed-container errors are retried with a growing delay
                            if ((2000 <= retryCode && retryCode < 2009) || retryCode == 3001) {
                                // The field is incremented before posting, so the delay is the new
                                // count times 1500 ms: 1500 ms for the first retry and 3000 ms for
                                // the second, after which a third error with errorCount 2 is
                                // reported.
                                int attempt = playerController.errorCount = errorCount + 1;
                                // The posted PlayerTask with code 2 runs on the controller's
                                // handler. No event reaches the web side while a retry is pending.
                                playerController.handler.postDelayed(new PlayerTask(playerController, 2), attempt * 1500L);
                                return;
                            }
                        }
                    }
                    int code = playerError.errorCode;
                    // The "format" flag stays true only for codes 4001 through 4006; e.g. 4003
                    // gives true, while 4007 or 2004 give false.
                    if (4001 > code || code >= 4007) {
                        decoderError = false;
                    }
                    WebBridge webBridge = this.host.sink;
                    JSONObject payload = new JSONObject();
                    String str;
                    // Each known numeric code maps to the name string put in the payload. The web
                    // side receives that name, not the number.
                    switch (code) {
                        case -100:
                            str = "ERROR_CODE_DISCONNECTED";
                            break;
                        case -6:
                            str = "ERROR_CODE_NOT_SUPPORTED";
                            break;
                        case -4:
                            str = "ERROR_CODE_PERMISSION_DENIED";
                            break;
                        case -3:
                            str = "ERROR_CODE_BAD_VALUE";
                            break;
                        case -2:
                            str = "ERROR_CODE_INVALID_STATE";
                            break;
                        case 7000:
                            str = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                            break;
                        case 7001:
                            str = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                            break;
                        case -110:
                            str = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                            break;
                        case -109:
                            str = "ERROR_CODE_END_OF_PLAYLIST";
                            break;
                        case -108:
                            str = "ERROR_CODE_SETUP_REQUIRED";
                            break;
                        case -107:
                            str = "ERROR_CODE_SKIP_LIMIT_REACHED";
                            break;
                        case -106:
                            str = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                            break;
                        case -105:
                            str = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                            break;
                        case -104:
                            str = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                            break;
                        case -103:
                            str = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                            break;
                        case -102:
                            str = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                            break;
                        case 1000:
                            str = "ERROR_CODE_UNSPECIFIED";
                            break;
                        case 1001:
                            str = "ERROR_CODE_REMOTE_ERROR";
                            break;
                        case 1002:
                            str = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                            break;
                        case 1003:
                            str = "ERROR_CODE_TIMEOUT";
                            break;
                        case 1004:
                            str = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                            break;
                        case 2000:
                            str = "ERROR_CODE_IO_UNSPECIFIED";
                            break;
                        case 2001:
                            str = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                            break;
                        case 2002:
                            str = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                            break;
                        case 2003:
                            str = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                            break;
                        case 2004:
                            str = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                            break;
                        case 2005:
                            str = "ERROR_CODE_IO_FILE_NOT_FOUND";
                            break;
                        case 2006:
                            str = "ERROR_CODE_IO_NO_PERMISSION";
                            break;
                        case 2007:
                            str = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                            break;
                        case 2008:
                            str = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                            break;
                        case 3001:
                            str = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                            break;
                        case 3002:
                            str = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                            break;
                        case 3003:
                            str = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                            break;
                        case 3004:
                            str = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                            break;
                        case 4001:
                            str = "ERROR_CODE_DECODER_INIT_FAILED";
                            break;
                        case 4002:
                            str = "ERROR_CODE_DECODER_QUERY_FAILED";
                            break;
                        case 4003:
                            str = "ERROR_CODE_DECODING_FAILED";
                            break;
                        case 4004:
                            str = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                            break;
                        case 4005:
                            str = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                            break;
                        case 4006:
                            str = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                            break;
                        case 5001:
                            str = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                            break;
                        case 5002:
                            str = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                            break;
                        case 5003:
                            str = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                            break;
                        case 5004:
                            str = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                            break;
                        case 6000:
                            str = "ERROR_CODE_DRM_UNSPECIFIED";
                            break;
                        case 6001:
                            str = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                            break;
                        case 6002:
                            str = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                            break;
                        case 6003:
                            str = "ERROR_CODE_DRM_CONTENT_ERROR";
                            break;
                        case 6004:
                            str = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                            break;
                        case 6005:
                            str = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                            break;
                        case 6006:
                            str = "ERROR_CODE_DRM_SYSTEM_ERROR";
                            break;
                        case 6007:
                            str = "ERROR_CODE_DRM_DEVICE_REVOKED";
                            break;
                        case 6008:
                            str = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                            break;
                        default:
                            // Unmapped codes are split by size: 1000000 and above become "custom
                            // error code", and anything else, e.g. 1234, becomes "invalid error
                            // code".
                            str = code >= 1000000 ? "custom error code" : "invalid error code";
                            break;
                    }
                    // Example: code 4003 sends
                    // {"code":"ERROR_CODE_DECODING_FAILED","format":true}; code 2004 while not
                    // live sends {"code":"ERROR_CODE_IO_BAD_HTTP_STATUS","format":false}.
                    JSONObject payload2 = payload.put("code", str).put("format", decoderError);
                    webBridge.invokePlayerNative("error", payload2);
                    return;
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override // media.PlayerListener
    public final void onMediaItemChanged(MediaItem mediaItem) {
        // Item changes are ignored here; track lists arrive through onTracksChanged instead.
        switch (kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onTimelineChanged(Timeline timeline, int index) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onTracksChanged(Tracks tracks) {
        try {
            switch (this.kind) {
                case 0:
                    return;
                default: {
                    // Two arrays are built in a single pass over the groups: audio entries from
                    // type 1 groups and text entries from type 3 groups.
                    JSONArray audioTracks = new JSONArray();
                    JSONArray textTracks = new JSONArray();
                    TrackGroupList groups = tracks.groups;
                    int size = groups.size();
                    // groupIndex counts every group, including the skipped types, so the "g:t" ids
                    // match positions in tracks.groups. Example: groups [type 2, type 1] give the
                    // audio track id "1:0".
                    int groupIndex = 0;
                    int position = 0;
                    while (position < size) {
                        TrackGroup group = (TrackGroup) groups.get(position);
                        position++;
                        int nextGroupIndex = groupIndex + 1;
                        // groupIndex can only be negative after int wrap-around; the method throws
                        // rather than emitting negative ids.
                        if (groupIndex < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        int type = group.mediaTrackGroup.type;
                        // Groups of any other type still advance groupIndex but add no entries.
                        if (type == 1 || type == 3) {
                            int trackCount = group.length;
                            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                                // Unsupported tracks are left out, yet trackIndex still counts
                                // them, so ids keep each track's real position within its group.
                                if (group.isSupported(trackIndex)) {
                                    TrackFormat trackFormat = group.mediaTrackGroup.formats[trackIndex];
                                    // language holds the language tag and label the format's
                                    // label; the tag is reused unchanged as "lang" below.
                                    String language = trackFormat.language;
                                    String label = trackFormat.label;
                                    if (label == null) {
                                        // Blank or undetermined ("und") languages get no label; others use the capitalized display name
                                        displayLanguage:
                                        {
                                            // The scan looks for the first non-space character. A
                                            // null or all-blank tag falls through to label = null,
                                            // and so does "und", through the inner break.
                                            if (language != null) {
                                                for (int k = 0; k < language.length(); k++) {
                                                    char ch = language.charAt(k);
                                                    if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                                                        if (language.equals("und")) {
                                                            break;
                                                        }
                                                        // Names the language in the device's default locale,
                                                        // e.g. "en" gives "English" under an English default
                                                        // locale.
                                                        label = Locale.forLanguageTag(language)
                                                                .getDisplayLanguage(Locale.getDefault());
                                                        int n = 0;
                                                        while (true) {
                                                            // When the display name is empty or blank, for
                                                            // instance for a tag Locale cannot name, the raw
                                                            // language tag becomes the label.
                                                            if (n >= label.length()) {
                                                                label = language;
                                                                break;
                                                            }
                                                            char labelChar = label.charAt(n);
                                                            if (!Character.isWhitespace(labelChar)
                                                                    && !Character.isSpaceChar(labelChar)) {
                                                                break;
                                                            }
                                                            n++;
                                                        }
                                                        // Only the first character is changed; the rest of
                                                        // the name keeps its case.
                                                        if (label.length() > 0) {
                                                            char first = label.charAt(0);
                                                            Locale locale = Locale.getDefault();
                                                            String upper = String.valueOf(first).toUpperCase(locale);
                                                            if (upper.length() > 1) {
                                                                // When upper-casing yields more than one char, the
                                                                // first one is kept and the rest are lower-cased,
                                                                // e.g. 'ß' gives "SS" and then "Ss". The single
                                                                // listed character keeps its full upper-cased form
                                                                // instead.
                                                                if (first != '\u0149') {
                                                                    upper = upper.charAt(0)
                                                                            + upper.substring(1).toLowerCase(Locale.ROOT);
                                                                }
                                                            } else if (upper.equals(String.valueOf(first).toUpperCase(Locale.ROOT))) {
                                                                // When default-locale and ROOT upper-casing agree,
                                                                // title case is used, which differs only for digraph
                                                                // letters. When they differ, as for 'i' under a
                                                                // Turkish locale ("İ" versus "I"), the locale's form
                                                                // is kept.
                                                                upper = String.valueOf(Character.toTitleCase(first));
                                                            }
                                                            // Example: a French default locale names "en" as
                                                            // "anglais", which becomes "Anglais".
                                                            label = upper + label.substring(1);
                                                        }
                                                        break displayLanguage;
                                                    }
                                                }
                                            }
                                            // Reached for a null, blank or "und" tag, and the
                                            // labeled break skips it whenever a display name was
                                            // made.
                                            label = null;
                                        }
                                        if (label == null) {
                                            // An empty label here is later replaced by codec
                                            // details for audio, or by a "#n" name.
                                            label = "";
                                        }
                                    }
                                    if (type == 1) {
                                        String mime = trackFormat.sampleMimeType;
                                        String codecLabel;
                                        if (mime != null) {
                                            // Only these exact MIME strings earn a codec tag; any
                                            // other value, or a null one, gives no tag.
                                            switch (mime) {
                                                case "audio/eac3-joc":
                                                case "audio/eac3":
                                                    codecLabel = "Dolby+";
                                                    break;
                                                case "audio/vnd.dts.hd;profile=lbr":
                                                case "audio/vnd.dts":
                                                case "audio/vnd.dts.uhd;profile=p2":
                                                case "audio/vnd.dts.hd":
                                                    codecLabel = "DTS";
                                                    break;
                                                case "audio/ac3":
                                                case "audio/ac4":
                                                    codecLabel = "Dolby";
                                                    break;
                                                case "audio/true-hd":
                                                    codecLabel = "TrueHD";
                                                    break;
                                                default:
                                                    codecLabel = "";
                                                    break;
                                            }
                                        } else {
                                            codecLabel = "";
                                        }
                                        int channels = trackFormat.channelCount;
                                        Iterable parts = Arrays.asList(codecLabel,
                                                channels >= 8 ? "7.1" : channels >= 6 ? "5.1" : "");
                                        // Empty parts are dropped before joining, so no stray
                                        // space is left when only one part is present.
                                        ArrayList nonEmptyParts = new ArrayList<>();
                                        for (Object part : parts) {
                                            if (((String) part).length() > 0) {
                                                nonEmptyParts.add(part);
                                            }
                                        }
                                        String audioDetails = StringUtil.joinToString(nonEmptyParts, " ", null, 62);
                                        // Example: label "English" with audio/eac3 and 6 channels
                                        // becomes "English · Dolby+ 5.1". With an empty label it
                                        // becomes "Dolby+ 5.1", and stereo of an unknown codec
                                        // leaves the label unchanged.
                                        if (audioDetails.length() > 0) {
                                            if (label.length() != 0) {
                                                audioDetails = label + " · " + audioDetails;
                                            }
                                            label = audioDetails;
                                        }
                                    }
                                    JSONArray target = type == 1 ? audioTracks : textTracks;
                                    if (label.length() == 0) {
                                        // n is one more than the entries already in the same
                                        // array, e.g. the third text entry with no label gets
                                        // "#3". Audio and text are numbered separately.
                                        label = "#" + (target.length() + 1);
                                    }
                                    JSONObject entry = new JSONObject().put("id", groupIndex + ":" + trackIndex)
                                            .put("label", label).put("sel", group.selected[trackIndex]);
                                    if (language == null) {
                                        // A null language is sent as "", so every entry carries a
                                        // string "lang" key.
                                        language = "";
                                    }
                                    target.put(entry.put("lang", language));
                                }
                            }
                        }
                        groupIndex = nextGroupIndex;
                    }
                    WebBridge webBridge = this.host.sink;
                    // The payload is {"audio": [...], "text": [...]}, and it is sent even when
                    // both arrays are empty, so the web side can clear its lists.
                    JSONObject payload = new JSONObject().put("audio", audioTracks).put("text", textTracks);
                    webBridge.invokePlayerNative("tracks", payload);
                    return;
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override // media.PlayerListener
    public final void onSkipSilenceEnabledChanged(boolean enabled) {
        // Ignored for both kinds.
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onRenderedFirstFrame() {
        // The first rendered frame is not forwarded; the web side learns of playback through
        // "playing" and "buffering".
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onIsLoadingChanged(boolean enabled) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlaylistMetadataChanged(Metadata metadata) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onItemsChanged(List list) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onDeviceVolumeChanged(int value, boolean enabled) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlayWhenReadyChanged(int value, boolean enabled) {
        // Changes to playWhenReady are not forwarded here; they are read directly from the player
        // in the state callbacks.
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onVolumeChanged(float value) {
        switch (kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onIndexChanged(int value) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override // media.PlayerListener
    public final void onPlaybackStateChanged(int state) {
        try {
            switch (this.kind) {
                case 0:
                    return;
                default:
                    WebBridge webBridge = this.host.sink;
                    // State 2 sends buffering on, state 3 runs the ready path, state 4 may send
                    // "ended", and any other state sends nothing.
                    if (state != 2) {
                        if (state != 3) {
                            // The end is reported only while host.live is false.
                            if (state == 4 && !this.host.live) {
                                webBridge.invokePlayerNative("ended", new JSONObject());
                                return;
                            }
                            return;
                        }
                        // Reaching state 3 resets the retry budget, so a later error while live
                        // gets two more delayed retries.
                        this.host.errorCount = 0;
                        PlayerController playerController = this.host;
                        // Setting finished allows onIsPlayingChanged to send "paused" from now on.
                        playerController.finished = true;
                        // Cancels a pending startTask on the handler so that it does not run after
                        // the player has reached state 3.
                        playerController.handler.removeCallbacks(playerController.startTask);
                        JSONObject payload = new JSONObject().put("on", false);
                        webBridge.invokePlayerNative("buffering", payload);
                        // "playing" is sent here as well as from onIsPlayingChanged, but only when
                        // playWhenReady is true, so a paused player that finishes buffering stays
                        // paused on the web side.
                        if (this.host.player.getPlayWhenReady()) {
                            this.host.sink.invokePlayerNative("playing", new JSONObject());
                        }
                        // Stats are pushed after the buffering and playing events, on every entry
                        // into state 3.
                        this.host.sendStats();
                        return;
                    }
                    JSONObject payload2 = new JSONObject().put("on", true);
                    // Payload is {"on": true}, and the matching {"on": false} is sent on state 3.
                    webBridge.invokePlayerNative("buffering", payload2);
                    return;
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked JSON errors unchanged without declaring them on the listener methods
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original exception
        // propagates as it is. The RuntimeException return type is never produced; it only lets
        // callers write "throw sneakyThrow(e)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
