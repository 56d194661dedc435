// Stand-in for the media player library's small system helpers: only the members this app calls.
package support;

import android.content.Context;
import android.media.AudioManager;

import java.io.BufferedReader;
import java.io.IOException;

public class SystemHelpers {
    public static String readAll(BufferedReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n; (n = reader.read(buffer)) != -1; )
            text.append(buffer, 0, n);
        return text.toString();
    }

    public static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
