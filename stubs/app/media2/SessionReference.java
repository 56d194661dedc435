// Stand-in for the media player library's pre-acquired DRM session reference: only the members this app calls.
package app.media2;

import java.util.HashSet;
import java.util.Set;

public class SessionReference {
    public boolean released;
    public SessionHandle session;
    public Object eventDispatcher;
    public Manager manager;

    // The session manager, holding its live references.
    public static class Manager {
        public final Set<SessionReference> references = new HashSet<>();
    }
}
