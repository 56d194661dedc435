// Stand-in for the media player library's player view: only the members this app calls. A frame with
// a subtitle view; the stand-in shows no video and has no controls.
package f2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import z.v_2;

public class e0_2 extends FrameLayout {
    public v_2 player;
    private final View subtitleView;

    public e0_2(Context context) {
        super(context);
        subtitleView = new View(context);
        addView(subtitleView);
    }

    public void setUseController(boolean useController) {}

    public void setResizeMode(int resizeMode) {}

    public void setKeepContentOnPlayerReset(boolean keepContent) {}

    // With no video to cover, the shutter colour is the view's background.
    public void setShutterBackgroundColor(int color) { setBackgroundColor(color); }

    public void setPlayer(v_2 player) { this.player = player; }

    public View getSubtitleView() { return subtitleView; }
}
