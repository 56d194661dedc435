// Stand-in for the media player library's extractors factory: only the members this app calls. The
// stand-in extracts nothing, so its settings have no effect.
package t0;

public class m_2 {
    // Extractor flags.
    public int i;

    public m_2 b() { return this; }
}
