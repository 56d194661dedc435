/*
 * The @JavascriptInterface methods are called from page script on a WebView background thread.
 * Most of them null-check their arguments, wrap them in a small task object built with this bridge
 * and usually an integer selector, and post it to the main thread. caps and deviceInfo answer at
 * once with JSON strings. httpGet instead hands a download to the playlist loader's executor.
 */
package app.audio;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import ca.alnetia.iptv.MainActivity;

import a3.Task;

import app.tasks.ActionTask;
import app.tasks.DownloadTask;

import app.media.DispatchRunnable;

import app.media2.MultiAdapter;

import android.support.v4.media.session.CodecSupport;

import collections.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript interface for the web UI. Player actions are posted to the main thread.
 */
public final class PlayerBridge {
    public final PlayerController player;
    public final MainActivity activity;
    public final NetFileStore playlistLoader;
    public final Task callback;
    /**
     * Bound to the main looper in the constructor, so everything posted through it runs on the UI
     * thread.
     */
    public final Handler handler;

    /**
     * Every posted task is wrapped in a DispatchRunnable with selector 20; the call returns at
     * once, so script never waits for the action.
     */
    public final void runOnMainThread(Task task) {
        handler.post(new DispatchRunnable(this, task, 20));
    }

    @JavascriptInterface
    public final String caps() throws JSONException {
        // Capabilities are probed once and stored in CodecSupport.capabilities; later calls reuse
        // that JSON while it stays non-null.
        JSONObject capabilities = CodecSupport.capabilities;
        if (capabilities == null) {
            MediaCodecInfo hevcCodec = CodecSupport.firstDecoder("video/hevc");
            MediaCodecInfo avcCodec = CodecSupport.firstDecoder("video/avc");
            MediaCodecInfo av1Codec = CodecSupport.firstDecoder("video/av01");
            // AV1 counts as present if a decoder is found or CodecSupport.allDecoders returns a
            // non-empty list for the same MIME type.
            boolean hasAv1 = !(av1Codec == null && CodecSupport.allDecoders("video/av01").isEmpty());
            // k4 and k8 query CodecSupport.supportsSize at 3840x2160 and 7680x4320, each with its
            // own MIME list; the 8K check considers only HEVC and AV1.
            boolean supports4k = CodecSupport.supportsSize(3840, 2160, Arrays.asList("video/hevc", "video/avc", "video/av01", "video/x-vnd.on2.vp9"));
            boolean supports8k = CodecSupport.supportsSize(7680, 4320, Arrays.asList("video/hevc", "video/av01"));
            // "weak" is false only when HEVC, 4K, 8K and AV1 are all present. Example: a device
            // with HEVC and 4K decoding but no 8K reports weak true.
            capabilities = new JSONObject().put("hevc", hevcCodec != null).put("avc", avcCodec != null).put("av1", hasAv1).put("k4", supports4k).put("k8", supports8k)
                    .put("weak", !(hevcCodec != null && supports4k && supports8k && hasAv1));
            CodecSupport.capabilities = capabilities;
        }
        String string = capabilities.toString();
        return string;
    }

    @JavascriptInterface
    public final String deviceInfo() throws NoSuchAlgorithmException, JSONException {
        Context context = activity;
        PackageManager packageManager = context.getPackageManager();
        // A device counts as TV if it declares the leanback or Fire TV feature, or if the UI mode
        // manager reports television mode.
        boolean isTv = packageManager.hasSystemFeature("android.software.leanback") || packageManager.hasSystemFeature("amazon.hardware.fire_tv");
        if (!isTv) {
            Object systemService = context.getSystemService(Context.UI_MODE_SERVICE);
            if (((UiModeManager) systemService).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                isTv = true;
            }
        }
        boolean isFireTv = false;
        // Among TVs, Fire TV is chosen by the Fire TV feature, or else by a manufacturer equal to
        // "Amazon" in any letter case. A non-TV device is always "android".
        if (isTv) {
            if (!packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
                String manufacturer = Build.MANUFACTURER;
                isFireTv = manufacturer != null && manufacturer.equalsIgnoreCase("Amazon");
            } else {
                isFireTv = true;
            }
        }
        JSONObject info = new JSONObject().put("platform", isFireTv ? "firetv" : isTv ? "androidtv" : "android").put("sdk", Build.VERSION.SDK_INT);
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (string == null) {
            string = "";
        }
        // A missing or empty android_id, or one equal to this fixed value, gives an empty "did".
        if (string.length() == 0 || string.equals("9774d56d682e549c")) {
            string = "";
        } else {
            // The id is salted with a fixed prefix before hashing. A SHA-256 digest is 32 bytes,
            // so the first branch below keeps bytes 0 to 7.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = ("exampleiptv|" + string).getBytes(StandardCharsets.UTF_8);
            byte[] digest = messageDigest.digest(bytes);
            // The device id is built from the first 8 bytes of the digest
            List digestPrefix;
            if (8 < digest.length) {
                ArrayList<Byte> prefixBytes = new ArrayList<>(8);
                int count = 0;
                for (byte value : digest) {
                    prefixBytes.add(Byte.valueOf(value));
                    if (++count == 8) {
                        break;
                    }
                }
                digestPrefix = prefixBytes;
            } else if (digest.length == 0) {
                digestPrefix = Collections.emptyList();
            } else if (digest.length == 1) {
                digestPrefix = Collections.singletonList(digest[0]);
            } else {
                ArrayList<Byte> allBytes = new ArrayList<>(digest.length);
                for (byte value : digest) {
                    allBytes.add(Byte.valueOf(value));
                }
                digestPrefix = allBytes;
            }
            // Each kept byte is rendered through MultiAdapter(11) and joined with no separator.
            string = StringUtil.joinToString(digestPrefix, "", new MultiAdapter(11), 30);
        }
        // "store" is always "direct"; "did" may be an empty string.
        String result = info.put("did", string).put("store", "direct").toString();
        return result;
    }

    @JavascriptInterface
    public final void exit() {
        // exit, stats, stop and toggle all post a PlaybackTask, with selectors 0, 1, 2 and 3.
        runOnMainThread(new PlaybackTask(this, 0));
    }

    @JavascriptInterface
    public final void httpGet(String url, String callbackName, int requestId) {
        // getClass() serves as a null check: a null from script throws NullPointerException on the
        // calling thread before any work starts.
        url.getClass();
        callbackName.getClass();
        // Only a callbackName that fully matches idPattern (it goes into the page script) gets its
        // URL fetched, on the loader's executor; others are dropped without a fetch.
        if (NetFileStore.idPattern.pattern.matcher(callbackName).matches()) {
            // requestId goes with callbackName into the DownloadTask, so the page can match the
            // answer to its request.
            playlistLoader.executor.execute(new DownloadTask(playlistLoader, url, callbackName, requestId));
        }
    }

    @JavascriptInterface
    public final void openUrl(String url) {
        url.getClass();
        // Unlike orient, setMode and voice, this uses the AppActionTask constructor that takes the
        // URL first and no selector.
        runOnMainThread(new AppActionTask(url, this));
    }

    @JavascriptInterface
    public final void orient(String orientation) {
        orientation.getClass();
        runOnMainThread(new AppActionTask(this, orientation, 3));
    }

    @JavascriptInterface
    public final void play(String url, String optionsJson) {
        JSONObject options;
        url.getClass();
        optionsJson.getClass();
        // Malformed options fall back to an empty object instead of failing. Example: "" or "{bad"
        // plays with {}.
        try {
            options = new JSONObject(optionsJson);
        } catch (Exception unused) {
            options = new JSONObject();
        }
        runOnMainThread(new ActionTask(this, url, options, 5));
    }

    @JavascriptInterface
    public final void seek(double offsetMs) {
        // The offset is passed to the task unchanged and is not range-checked.
        runOnMainThread(new SeekTask(this, offsetMs));
    }

    @JavascriptInterface
    public final void selectTrack(String type, String trackId) {
        type.getClass();
        trackId.getClass();
        // Shares ActionTask with play, told apart by selector 4 here and 5 in play.
        runOnMainThread(new ActionTask(this, type, trackId, 4));
    }

    @JavascriptInterface
    public final void setCueMode(boolean enabled) {
        runOnMainThread(new SubtitleTask(this, enabled, 1));
    }

    @JavascriptInterface
    public final void setDialogue(boolean enabled) {
        // setDialogue and setCueMode post the same SubtitleTask with selectors 0 and 1.
        runOnMainThread(new SubtitleTask(this, enabled, 0));
    }

    @JavascriptInterface
    public final void setMode(String mode) {
        mode.getClass();
        // AppActionTask selectors: 0 voice, 1 setMode, 3 orient.
        runOnMainThread(new AppActionTask(this, mode, 1));
    }

    @JavascriptInterface
    public final void stats() {
        runOnMainThread(new PlaybackTask(this, 1));
    }

    @JavascriptInterface
    public final void stop() {
        runOnMainThread(new PlaybackTask(this, 2));
    }

    @JavascriptInterface
    public final void toggle() {
        runOnMainThread(new PlaybackTask(this, 3));
    }

    @JavascriptInterface
    public final void voice(String text) {
        text.getClass();
        runOnMainThread(new AppActionTask(this, text, 0));
    }

    /**
     * Only player and playlistLoader are null-checked; activity and the callback task are stored
     * as given.
     */
    public PlayerBridge(MainActivity activity, PlayerController player, NetFileStore playlistLoader, Task task) {
        player.getClass();
        playlistLoader.getClass();
        this.activity = activity;
        this.player = player;
        this.playlistLoader = playlistLoader;
        this.callback = task;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
