// Stand-in for the media player library's bundleable item: only the members this app calls.
package media;

import android.os.Bundle;

public abstract class BundleableItem {
    public Object value;

    public abstract Bundle toBundle();
}
