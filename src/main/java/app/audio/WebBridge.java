/*
 * A task whose call either answers device questions or finishes the activity, depending on kind.
 * Two helpers run JavaScript in the activity and return s2.TaskResult.DONE. kind 0 and unlisted
 * kinds return a Boolean, while 3 and 4 return DONE after finish.
 */
package app.audio;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import ca.alnetia.iptv.MainActivity;

import org.json.JSONObject;

/**
 * Callbacks of {@link MainActivity}. For {@link #call()}, {@code kind} 0 checks picture-in-picture
 * support, 3 and 4 finish the activity and any other value checks for a TV device.
 */
public final class WebBridge implements a3.Task {
    public final int kind;
    public final MainActivity activity;

    public WebBridge(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object call() {
        // Default answer for unlisted kinds: true unless both TV checks below fail.
        boolean result = true;
        switch (kind) {
            case 0:
                {
                    // False below API 26, on a TV (isTelevision) or when the picture-in-picture
                    // feature is absent; otherwise true.
                    return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || (Boolean) activity.isTelevision.get()
                            || !activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture"));
                }
            case 3:
                {
                    activity.finish();
                    break;
                }
            case 4:
                {
                    activity.finish();
                    break;
                }
            default:
                {
                    // A device counts as TV when it has the leanback feature or the UI mode
                    // manager reports television mode.
                    if (!activity.getPackageManager().hasSystemFeature("android.software.leanback")) {
                        Object systemService = activity.getSystemService(Context.UI_MODE_SERVICE);
                        if (((UiModeManager) systemService).getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                            result = false;
                        }
                    }
                    return result;
                }
        }
        return s2.TaskResult.DONE;
    }

    public Object evaluateScript(String script) {
        activity.evaluateScript(script);
        return s2.TaskResult.DONE;
    }

    public Object invokePlayerNative(String name, JSONObject d) {
        // The && skips the call when window.PIX_PLAYER_NATIVE is undefined. d is serialized and
        // then quoted, so the page receives JSON text rather than an object; name play with d
        // {"a":1} gives the arguments "play" and "{\"a\":1}".
        activity.evaluateScript(
                "window.PIX_PLAYER_NATIVE && window.PIX_PLAYER_NATIVE("
                        + JSONObject.quote(name)
                        + ", "
                        + JSONObject.quote(d.toString())
                        + ")");
        return s2.TaskResult.DONE;
    }
}
