// Stand-in for the media player library's DRM object: a type only, no member is called.
package app.media2;

public class DrmSource {
}
