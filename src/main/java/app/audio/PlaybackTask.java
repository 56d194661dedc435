package app.audio;

import a3.Task;
import s2.TaskResult;

public final class PlaybackTask implements Task {
	public final int mode;
	public final PlayerBridge host;

	public PlaybackTask(PlayerBridge bridge, int next) {
		mode = next;
		host = bridge;
	}

	@Override
	public final Object call() {
		// Mode 0 runs the bridge callback, 1 sends stats, 2 stops playback, and any other value
		// toggles play and pause.
		switch (mode) {
			case 0: {
				return exit();
			}
			case 1: {
				return emitMetricsTask();
			}
			case 2: {
				return stop();
			}
			default: {
				return toggleTask();
			}
		}
	}

	private TaskResult exit() {
		host.callback.call();
		return TaskResult.DONE;
	}

	private TaskResult emitMetricsTask() {
		host.player.sendStats();
		return TaskResult.DONE;
	}

	private TaskResult stop() {
		host.player.stop();
		return TaskResult.DONE;
	}

	private TaskResult toggleTask() {
		var p = host.player;
		// This does nothing unless the player is active. It resumes when the player is neither
		// playing nor loading, preparing first if live, and pauses otherwise.
		if (p.active)
			if (!p.player.isPlaying() && !p.player.isLoading()) {
				if (p.live) p.player.prepare();
				p.player.setPlayWhenReady(true);
			} else
				p.player.setPlayWhenReady(false);
		return TaskResult.DONE;
	}
}
