package app.pip;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.webkit.WebView;

/** Picture-in-picture calls of API 26. */
public final class PipCompat {
    /** No focus outline on the full-screen page. */
    public static void prepareView(WebView webView) { webView.setDefaultFocusHighlightEnabled(false); }

    public static boolean enter(Activity activity, PictureInPictureParams params) { return activity.enterPictureInPictureMode(params); }

    public static PictureInPictureParams.Builder newBuilder() { return new PictureInPictureParams.Builder(); }
}
