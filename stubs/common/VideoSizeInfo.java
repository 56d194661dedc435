// Stand-in for the media player library's video size: a type only, no member is called.
package common;

public class VideoSizeInfo {
}
