// Stand-in for the media player library's data spec: only the members this app uses.
package o1;

import android.net.Uri;

/** What a DataSource reads: here the whole resource at uri. */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) { this.uri = uri; }
}
