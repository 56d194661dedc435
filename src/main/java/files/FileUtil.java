package files;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers. */
public final class FileUtil {
    /** Deletes file and, for a directory, all under it (links are not followed); true when it is gone. */
    public static boolean deleteRecursively(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) for (File child : children) deleteRecursively(child);
        return file.delete() || !file.exists();
    }

    /** Closes closeable after a failure; a close failure is added to the cause as suppressed. */
    public static void closeAfterFailure(Closeable closeable, Throwable cause) {
        try { closeable.close(); } catch (Throwable t) { cause.addSuppressed(t); }
    }

    /** Replaces the file's content with text in UTF-8. */
    public static void writeText(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
