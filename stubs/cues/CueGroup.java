// Stand-in for the media player library's cue group (as the library's own callbacks name it): a type only.
package cues;

public class CueGroup {
}
