/*
 * Reports whether the activity is now in picture-in-picture mode.
 */
package app.platform;

import android.app.Activity;

public final class WindowState {
    public static boolean isInPictureInPicture(Activity activity) { return activity.isInPictureInPictureMode(); }
}
