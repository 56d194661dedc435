/*
 * Reads a file through a FileInputStream and deletes the file when the stream is closed. Closing
 * comes first so the file is not deleted while open; a failed delete is ignored.
 */
package app.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public final class SelfDeletingInputStream extends FilterInputStream {
    public final File file;

    public SelfDeletingInputStream(File file, FileInputStream fileInputStream) {
        super(fileInputStream);
        this.file = file;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        this.file.delete();
    }
}
