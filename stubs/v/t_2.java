// Stand-in for the media player library's renderers factory, made with the app's controller: only
// the members this app calls. It hands the controller's dialogue enhancer to the audio path.
package v;

import android.content.Context;

import app.audio.PlayerController;

public class t_2 {
    // Extension renderer mode and decoder fallback.
    public int a;
    public boolean b;
    private final PlayerController controller;

    public t_2(PlayerController controller, Context context) { this.controller = controller; }

    public t.i_2[] audioProcessors() { return new t.i_2[] {controller.dialogueEnhancer}; }
}
