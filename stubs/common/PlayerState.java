// Stand-in for the media player library's playback parameters: a type only, no member is called.
package common;

public class PlayerState {
}
