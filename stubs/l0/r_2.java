// Stand-in for the media player library's media source factory: only the members this app calls.
// It keeps the factories it is given; the player loads each item through them.
package l0;

public class r_2 {
    public final e2.PlayerFactory dataSourceFactory;
    public e2.PlayerFactory subtitleParserFactory;

    public r_2(e2.PlayerFactory dataSourceFactory, t0.m_2 extractorsFactory) { this.dataSourceFactory = dataSourceFactory; }

    // Sets the subtitle parser factory.
    public r_2 f(e2.PlayerFactory subtitleParserFactory) { this.subtitleParserFactory = subtitleParserFactory; return this; }
}
