// Stand-in for the media player library's data source and its factory: only the members this app uses.
package o1;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens spec's resource; returns its length in bytes, or -1 when unknown. */
    long open(DataSpec spec) throws IOException;

    /** Reads up to length bytes into buffer at offset; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** The address read from (after redirects), or null when closed. */
    Uri getUri();

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
