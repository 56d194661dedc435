// Stand-in for the media player library's media item (subtitle configuration, also the metadata
// argument of a listener callback): only the members this app calls.
package media;

import android.net.Uri;

public class MediaItem {
    public static final String KEY_URI = "0", KEY_ID = "1", KEY_TITLE = "2", KEY_TAG = "3", KEY_INDEX = "4",
            KEY_LABEL = "5", KEY_NOTE = "6";
    public final Uri uri;
    public final String id, title, label, note;
    public final int tag, index;

    public MediaItem(MediaItemBuilder builder) {
        uri = builder.uri;
        id = builder.id;
        title = builder.title;
        tag = builder.tag;
        index = builder.index;
        label = builder.label;
        note = builder.note;
    }
}
