package app.audio;

import org.json.JSONObject;

import s.g0_2;

/**
 * Runnable whose job depends on kind. 1 flushes queued cues, 0 is the start/retry task, and any
 * other value repeats prepare() and setPlayWhenReady(true) while the controller is active.
 */
public final class PlayerTask implements Runnable {
    public final int kind;
    public final PlayerController owner;

    public PlayerTask(PlayerController playerController, int i) {
        this.kind = i;
        this.owner = playerController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.kind) {
                case 1:
                    this.owner.flushCueAhead();
                    return;
                case 0:
                    PlayerController playerController2 = this.owner;
                    g0_2 mediaItem;
                    // The start task does nothing once the controller is inactive, live or
                    // finished, or when no media item is set.
                    if (!playerController2.active || playerController2.live || playerController2.finished || (mediaItem = playerController2.mediaItem) == null) {
                        return;
                    }
                    // At most two attempts. The third firing reports START_TIMEOUT instead of
                    // retrying. startAttempts is never reset here.
                    if (playerController2.startAttempts >= 2) {
                        playerController2.sink.invokePlayerNative("error", new JSONObject().put("code", "START_TIMEOUT"));
                        return;
                    }
                    playerController2.startAttempts = playerController2.startAttempts + 1;
                    playerController2.player.M0();
                    // The second attempt passes a fixed 1000L. The first passes position(), clamped
                    // so it is never negative.
                    playerController2.player.S(mediaItem, playerController2.startAttempts == 2 ? 1000L : Math.max(0L, playerController2.player.position()));
                    playerController2.player.prepare();
                    playerController2.player.setPlayWhenReady(true);
                    // Removing before reposting keeps at most one start task pending. It fires
                    // again after 12 s as the next attempt or the timeout.
                    playerController2.handler.removeCallbacks(playerController2.startTask);
                    playerController2.handler.postDelayed(playerController2.startTask, 12000L);
                    return;
                default:
                    PlayerController playerController3 = this.owner;
                    if (!playerController3.active) {
                        return;
                    }
                    playerController3.player.prepare();
                    playerController3.player.setPlayWhenReady(true);
                    return;
            }
        } catch (Throwable thrown) {
            // JSONException from put() escapes run() unchecked.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
