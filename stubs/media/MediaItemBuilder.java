// Stand-in for the media player library's media item (subtitle configuration) builder: only the members this app calls.
package media;

import android.net.Uri;

public class MediaItemBuilder {
    public Uri uri;
    public String id;
    public String title;
    public int tag;
    public int index;
    public String label;
    public String note;
}
