package app.tasks;

import android.view.View;

import a3.Task;
import app.audio.PlayerBridge;
import app.audio.PlayerController;
import s2.TaskResult;

import org.json.JSONObject;

/** Kind 5 plays a URL with its options; kind 4 selects an audio or text track. */
public final class ActionTask implements Task {
    public final PlayerBridge host;
    public final String first;
    public final Object second;
    public final int kind;

    public ActionTask(PlayerBridge host, String first, Object second, int kind) {
        this.host = host;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 5) play(first, (JSONObject) second);
        else selectTrack(first, (String) second);
        return TaskResult.DONE;
    }

    private void play(String url, JSONObject options) {
        PlayerController p = host.player;
        p.active = true;
        // A live stream: no seek, no start retry, IO errors retried, no "ended".
        p.live = options.optBoolean("live");
        p.startAttempts = 0;
        p.errorCount = 0;
        p.finished = false;
        synchronized (p.queueLock) {
            p.cueMap.clear();
            p.cueQueue.clear();
        }
        p.mediaItem = new s.g0_2(url);
        p.videoView.setVisibility(View.VISIBLE);
        p.player.S(p.mediaItem, 0);
        p.player.prepare();
        p.player.setPlayWhenReady(true);
        // The start task retries or times out a start that has not reached playing in 12 s.
        p.handler.removeCallbacks(p.startTask);
        p.handler.postDelayed(p.startTask, 12000);
    }

    /** type "audio" or "text", id "group:track" as the tracks event gives it; anything else is ignored. */
    private void selectTrack(String type, String id) {
        int trackType = type.equals("audio") ? 1 : type.equals("text") ? 3 : 0;
        String[] parts = id.split(":", -1);
        if (trackType == 0 || parts.length != 2 || !parts[0].matches("\\d{1,9}") || !parts[1].matches("\\d{1,9}")) return;
        o0.j_2 builder = new o0.j_2(host.player.player.L());
        builder.setOverride(trackType, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        host.player.player.E(builder.b());
    }
}
