// Stand-in for the media player library's view refresher: only the members this app calls.
package ui;

public class ViewUpdater {
    public int refreshes;

    public void refresh() { refreshes++; }
}
