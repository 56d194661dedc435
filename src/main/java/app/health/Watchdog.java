package app.health;

import app.media.TaskRunner;

import ca.alnetia.iptv.MainActivity;

import update.Updater;

/** Posted by MainActivity (kind 3, the only kind): starts the update check at most once a day. */
public final class Watchdog implements Runnable {
    public final MainActivity activity;

    public Watchdog(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No second check while one runs, nor within a day of the last (the check saves "last").
        if (Updater.checking || System.currentTimeMillis() - Updater.readState(activity).optLong("last") < 86400000)
            return;
        Updater.checking = true;
        new Thread(new TaskRunner(10, activity.getApplicationContext()), "update-check").start();
    }
}
