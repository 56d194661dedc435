// Stand-in for the media player library's playback info update: only the members this app calls.
package engine;

public class EngineUpdate {
    public final State engine = new State();

    /** The playback info whose flag the listeners are told. */
    public static class State {
        public boolean flag;
    }
}
