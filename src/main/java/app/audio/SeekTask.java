package app.audio;

import a3.Task;
import s2.TaskResult;

public final class SeekTask implements Task {
	public final PlayerBridge host;
	public final double offset;

	public SeekTask(PlayerBridge bridge, double offset) {
		host = bridge;
		this.offset = offset;
	}

	@Override
	public final Object call() {
		return seekTask();
	}

	private TaskResult seekTask() {
		// Any fractional part of the offset is dropped.
		var delta = (long) offset;
		var p = host.player;
		// A seek is ignored while the player is inactive or live.
		if (p.active && !p.live) {
			var duration = p.player.duration();
			var target = p.player.position() + delta;
			// -9223372036854775807 marks an unknown duration; otherwise stop a second before the end
			if (duration != -9223372036854775807L && target > duration - 1000) target = duration - 1000;
			// For example, a position of 3000 with an offset of -5000 seeks to 0. With a duration
			// of 60000, a position of 59500 and an offset of 10000, it seeks to 59000.
			p.player.seekTo(p.player.currentWindowIndex(), target < 0 ? 0 : target, false);
		}
		return TaskResult.DONE;
	}
}
