// Stand-in for the media player library's load event info: a type only, no member is called.
package player.source;

public class LoadEvent {
}
