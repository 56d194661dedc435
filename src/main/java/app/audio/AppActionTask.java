/*
 * Runs one of four bridge actions chosen by mode: speech recognition (0), preferred quality (1),
 * opening a link (2) or screen orientation (any other value). The URL constructor fixes mode to 2,
 * while the three-argument constructor takes the mode as given. Each action reads the shared
 * PlayerBridge's activity or player, and every action returns TaskResult.DONE.
 */
package app.audio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;

import a3.Task;
import text.TextTools;
import s2.TaskResult;

import java.util.Objects;

public final class AppActionTask implements Task {
	public final int mode;
	public final String argument;
	public final PlayerBridge host;

	/**
	 * Link-opening constructor: mode is always 2, so call() routes to openLink.
	 */
	public AppActionTask(String url, PlayerBridge bridge) {
		this.mode = 2;
		argument = url;
		host = bridge;
	}

	@Override
	public final Object call() {
		switch (mode) {
			case 0: {
				return voiceTask();
			}
			case 1: {
				return setPreferredQuality();
			}
			case 2: {
				return openLink();
			}
			default: {
				return setOrientation();
			}
		}
	}

	/**
	 * Any mode outside 0 to 2 falls through to setOrientation in call().
	 */
	public AppActionTask(PlayerBridge host, String argument, int next) {
		mode = next;
		this.host = host;
		this.argument = argument;
	}

	/** Starts speech recognition in the given language; the page gets null when no
	 * recognizer can be started. */
	private TaskResult voiceTask() {
		var a = host.activity;
		var voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
			.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
			.putExtra(RecognizerIntent.EXTRA_LANGUAGE, TextTools.take(10, argument))
			.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		try {
			// The recognizer's answer comes back to the activity under request code 7701.
			a.startActivityForResult(voice, 7701);
		} catch (ActivityNotFoundException | SecurityException e) {
			// The guard skips the call when the page defines no PIX_VOICE hook.
			a.evaluateScript("window.PIX_VOICE && window.PIX_VOICE(null)");
		}
		return TaskResult.DONE;
	}

	private TaskResult setOrientation() {
		var a = host.activity;
		// Television devices and destroyed activities keep their current orientation.
		if (!(Boolean) a.isTelevision.get() && !a.isDestroyed()) {
			var smallTablet = a.getResources().getConfiguration().smallestScreenWidthDp < 600;
			// Screens under 600dp lock to landscape while playing; otherwise the user's
			// rotation setting applies.
			a.setRequestedOrientation(argument.equals("play") && smallTablet
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		}
		return TaskResult.DONE;
	}

	/** Opens an https link in the system browser, only for the app's own domain. */
	private TaskResult openLink() {
		var uri = Uri.parse(argument);
		// A null scheme or host fails the comparison, so relative or malformed links open nothing.
		if (Objects.equals(uri.getScheme(), "https") && (Objects.equals(uri.getHost(), "vendor.example")
			|| Objects.equals(uri.getHost(), "www.vendor.example")))
			try {
				host.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception ignored) {}
		return TaskResult.DONE;
	}

	private TaskResult setPreferredQuality() {
		var id = argument;
		host.player.setQuality(id);
		return TaskResult.DONE;
	}
}
