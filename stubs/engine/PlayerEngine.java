// Stand-in for the media player library's player implementation (video output side): only the members this app calls.
package engine;

public class PlayerEngine {
    public final Thread thread = Thread.currentThread();
    public Object videoOutput;
    public int surfaceWidth;
    public int surfaceHeight;

    /** Fails off the thread that made the player. */
    public void verifyThread() {
        if (Thread.currentThread() != thread) throw new IllegalStateException("Player is accessed on the wrong thread");
    }

    // No surface holder is attached in the stand-in, so there are no callbacks to drop.
    public void removeSurfaceCallbacks() {}

    public void setVideoOutput(Object output) { videoOutput = output; }

    public void notifySurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
