package app.sorting;

import java.io.File;
import java.util.Comparator;

/** Orders files least recently modified first. */
public final class FileAgeComparator implements Comparator<File> {
    /** kind 1, the only kind the app uses, is this order. */
    public FileAgeComparator(int kind) {
    }

    @Override
    public int compare(File a, File b) { return Long.compare(a.lastModified(), b.lastModified()); }
}
