// Stand-in for the media player library's media metadata: a type only, no member is called.
package common;

public class MediaInfo {
}
