// Stand-in for the media player library's media source holder: only the members this app calls.
package player.source;

public class SourceHolder {
    public Loader loader;

    public static class Loader {
        public boolean released;

        public void release() { released = true; }
    }
}
