// Stand-in for the media player library's player component listener (video surface side): only the members this app calls.
package player;

public class PlayerListener {
    public PlayerEngine player;
}
