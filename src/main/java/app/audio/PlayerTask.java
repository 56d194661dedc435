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

    public PlayerTask(PlayerController playerController, int kind) {
        this.kind = kind;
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
                    PlayerController controller = this.owner;
                    g0_2 mediaItem;
                    // The start task does nothing once the controller is inactive, live or
                    // finished, or when no media item is set.
                    if (!controller.active || controller.live || controller.finished || (mediaItem = controller.mediaItem) == null) {
                        return;
                    }
                    // At most two attempts. The third firing reports START_TIMEOUT instead of
                    // retrying. startAttempts is never reset here.
                    if (controller.startAttempts >= 2) {
                        controller.sink.invokePlayerNative("error", new JSONObject().put("code", "START_TIMEOUT"));
                        return;
                    }
                    controller.startAttempts = controller.startAttempts + 1;
                    controller.player.M0();
                    // The second attempt passes a fixed 1000L. The first passes position(), clamped
                    // so it is never negative.
                    controller.player.S(mediaItem, controller.startAttempts == 2 ? 1000L : Math.max(0L, controller.player.position()));
                    controller.player.prepare();
                    controller.player.setPlayWhenReady(true);
                    // Removing before reposting keeps at most one start task pending. It fires
                    // again after 12 s as the next attempt or the timeout.
                    controller.handler.removeCallbacks(controller.startTask);
                    controller.handler.postDelayed(controller.startTask, 12000L);
                    return;
                default:
                    PlayerController retryController = this.owner;
                    if (!retryController.active) {
                        return;
                    }
                    retryController.player.prepare();
                    retryController.player.setPlayWhenReady(true);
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
