// Stand-in for the media player library's session player task: only the members this app calls.
package session;

public interface PlayerCommand {
    void onRendererEvent(PlayerWrapper player, ControllerRef controller);
}
