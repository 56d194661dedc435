package app.platform;

import android.app.Activity;

public final class WindowState {
    public static boolean isInPictureInPicture(Activity a) { return a.isInPictureInPictureMode(); }
}
