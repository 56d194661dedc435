package app.media;

import a3.Task;
import app.audio.PlayerBridge;

/** Runs a bridge task where it is posted (kind 20, its only job). */
public final class DispatchRunnable implements Runnable {
    public final Task task;

    public DispatchRunnable(PlayerBridge bridge, Task task, int kind) { this.task = task; }

    @Override public void run() { task.call(); }
}
