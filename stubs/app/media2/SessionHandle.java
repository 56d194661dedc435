// Stand-in for the media player library's DRM session: only the members this app calls.
package app.media2;

public interface SessionHandle {
    void release(Object eventDispatcher);
}
