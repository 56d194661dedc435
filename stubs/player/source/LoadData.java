// Stand-in for the media player library's media load data: only the members this app calls.
package player.source;

public class LoadData {
    public int dataType;
}
