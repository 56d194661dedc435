package app.audio;

import android.view.View;

import a3.Task;
import s2.Pair;
import s2.TaskResult;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubtitleTask implements Task {
	public final int mode;
	public final PlayerBridge host;
	public final boolean enabled;

	public SubtitleTask(PlayerBridge bridge, boolean on, int kind) {
		mode = kind;
		host = bridge;
		enabled = on;
	}

	@Override
	public final Object call() {
		try {
			// Mode 0 sets the dialogue enhancer's flag, and any other mode toggles cue-ahead publishing.
			switch (mode) {
				case 0: {
					return setDialogue();
				}
				default: {
					return toggleCue();
				}
			}
		} catch (Throwable t) {
			// A JSONException from building the cue message escapes unchecked.
			throw rethrow(t);
		}
	}

	private TaskResult setDialogue() {
		var p = host.player;
		p.dialogueEnhancer.enabled = enabled;
		return TaskResult.DONE;
	}

	private TaskResult toggleCue() throws JSONException {
		var hide = enabled;
		var p = host.player;
		p.cueAheadEnabled = hide;
		// While cues are published to the page, the player's own subtitle view is hidden.
		var embeddedSubtitleOverlay = p.videoView.getSubtitleView();
		if (embeddedSubtitleOverlay != null)
			embeddedSubtitleOverlay.setVisibility(hide ? View.GONE : View.VISIBLE);
		// Turning on: queue every buffered cue again and flush the queue.
		if (hide) {
			// The queue is refilled while holding queueLock, and the flush runs after the lock is
			// released. Each map key is paired with every text buffered under it.
			synchronized (p.queueLock) {
				for (Map.Entry entry : (Set<Map.Entry>) p.cueMap.entrySet()) {
					String lang = (String) entry.getKey();
					for (String text : (LinkedHashSet<String>) entry.getValue())
						p.cueQueue.add(new Pair(lang, text));
				}
			}
			p.flushCueAhead();
		}
		// Turning off: clear the cue text shown by the page.
		if (!hide) p.sink.invokePlayerNative("cues", new JSONObject().put("t", ""));
		return TaskResult.DONE;
	}

	/** Rethrows a checked exception without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
		// noinspection unchecked
		throw (T) th;
	}
}
