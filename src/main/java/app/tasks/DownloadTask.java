package app.tasks;

import app.audio.NetFileStore;

import java.io.File;
import java.util.UUID;

/** Downloads url into a new body file and tells the page through window.<callback>. */
public final class DownloadTask implements Runnable {
    public final NetFileStore loader;
    public final String url;
    public final String callback;
    public final int id;

    public DownloadTask(NetFileStore loader, String url, String callback, int id) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void run() {
        // A UUID matches idPattern, so the web view client serves the body once at /net/<bodyId>.
        String bodyId = UUID.randomUUID().toString();
        File body = new File(loader.cacheDir, bodyId);
        int status;
        try {
            status = NetFileStore.download(url, 30000, body);
        } catch (Throwable e) {
            body.delete();
            status = 0;
        }
        // callback passed PlayerBridge's idPattern check, so it is a plain name.
        loader.sink.evaluateScript("window." + callback + " && window." + callback + "(" + id + ", " + status
                + ", \"/net/" + bodyId + "\")");
    }
}
