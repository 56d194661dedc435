// Stand-in for the media player library's player control panel: only the members this app calls.
package ui;

public class PanelController {
    public boolean lastFlag;

    public void update(boolean flag) { lastFlag = flag; }
}
