/*
 * Bundles one deferred job into a Runnable: the constructor stores a task id and a target, and
 * run() casts the target to the type that id expects and does that job once. Most ids forward to a
 * single call on the target. The longer branches finish a countdown latch, reset a bandwidth
 * estimator after a network change, check for and download interface and app updates, offer a
 * downloaded package for install, and release a video surface. A wrong target type for the id
 * fails with a ClassCastException in run().
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.core.content.FileProvider;
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer;

import app.media2.PendingResult;
import app.media2.ReceiverRegistration;
import app.media2.SessionHandle;
import app.media2.SessionReference;

import audio.AudioOutput;
import audio.CodecAudioRenderer;

import bandwidth.BandwidthEstimator;
import bandwidth.MeterListener;

import ca.alnetia.iptv.MainActivity;

import common.ListenerEntry;
import common.Logger;
import common.LooperHandler;
import common.SessionListeners;
import common.SessionTask;

import f2.e0_2;

import files.FileUtil;

import future.CountdownFuture;

import player.NoisyReceiver;
import player.PendingMessage;
import player.PlaybackFailure;
import player.PlayerEngine;
import player.PlayerInternals;
import player.PlayerListener;

import sphere.SphereView;

import support.SystemHelpers;

import text.TextTools;

import ui.PanelController;
import ui.ViewUpdater;

import update.Updater;

import util.MathUtils;

import video.FrameCounter;
import video.FrameHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// One-shot Runnable: run() switches on taskId to decide what to do with target.
public final class TaskRunner implements Runnable {
    public final Object target;
    public final int taskId;

    /**
     * Fixes id 18, which run() has no case for, so it falls through to the default branch that
     * delivers the message.
     */
    public TaskRunner(PlayerInternals internals, PendingMessage message) {
        this.taskId = 18;
        this.target = message;
    }

    public TaskRunner(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    private void countDown() {
        CountdownFuture latch = (CountdownFuture) target;
        // The count is read, decremented and checked under the latch lock, so two runs on
        // different threads cannot both see the same value. A cancelled latch is left untouched
        // and its count is not decremented.
        synchronized (latch.lock) {
            if (latch.cancelled) {
                return;
            } else {
                long oldCount = latch.remaining;
                long newCount = oldCount - 1;
                latch.remaining = newCount;
                // Trace: remaining 2 becomes 1 and the method returns; 1 becomes 0 and the latch
                // finishes; 0 becomes -1 and the latch fails with IllegalStateException.
                if (newCount > 0) {
                    return;
                } else if (newCount < 0) {
                    latch.fail(new IllegalStateException());
                } else {
                    latch.finish();
                }
            }
        }
    }

    private void refreshRegion() {
        ListenerEntry region = (ListenerEntry) target;
        MeterListener ref = (MeterListener) region.listenerRef.get();
        if (ref != null) {
            int networkType = region.observer.networkType();
            BandwidthEstimator dm = ref.meter;
            synchronized (dm) {
                // Work is only done when the estimator has no network type yet (0) or is set to
                // reset on network change, and then only if the type changed or no country is
                // known. A repeat report of the same type with a known country does nothing.
                if (dm.networkType == 0 || dm.resetOnNetworkChange) {
                    if (dm.networkType != networkType || dm.country == null) {
                        dm.networkType = networkType;
                        // For types 1, 0 and 8 the new type is stored, but the country, bitrate
                        // estimate and sample window keep their values.
                        if (networkType == 1 || networkType == 0 || networkType == 8) {
                            // These network types leave the current estimate as it is
                        } else {
                            if (dm.country == null) {
                                Context context = dm.context;
                                TelephonyManager telephonyManager;
                                String networkCountryIso;
                                String countryIso;
                                // The country comes from the telephony network country when the
                                // context, service and a non-empty code are all present. Otherwise
                                // it falls back to the default locale's country. Either way it is
                                // upper-cased and cached, so it is looked up only once.
                                if (context != null
                                        && (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null
                                        && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                    countryIso = MathUtils.toUpperCase(networkCountryIso);
                                } else {
                                    countryIso = MathUtils.toUpperCase(Locale.getDefault().getCountry());
                                }
                                dm.country = countryIso;
                            }
                            long bitrate = dm.initialBitrate(networkType);
                            dm.bitrateEstimate = bitrate;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // The elapsed time is counted only while streams are active
                            // (streamCount > 0); otherwise 0 ms is reported. This report uses the
                            // bytes of the interrupted sample together with the fresh initial
                            // bitrate, before the counters below are cleared.
                            int elapsedMs = dm.streamCount > 0 ? (int) (elapsedRealtime - dm.sampleStartMs) : 0;
                            dm.report(elapsedMs, dm.sampleBytes, bitrate);
                            dm.sampleStartMs = elapsedRealtime;
                            dm.sampleBytes = 0L;
                            dm.totalElapsedMs = 0L;
                            dm.totalBytes = 0L;
                            // The window's samples, sort order, next index and total weight are
                            // all cleared, so later estimates start only from samples taken on the
                            // new network.
                            dm.window.samples.clear();
                            dm.window.sortOrder = -1;
                            dm.window.nextIndex = 0;
                            dm.window.totalWeight = 0;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                a0.k_2 hub = (a0.k_2) target;
                // The event is sent first, then the listener set is released, so listeners still
                // receive this last event.
                hub.sendEvent(hub.currentEventInfo(), 1028, new EventCallback(24));
                hub.listeners.release();
                return;
            case 1:
                AudioOutput output = (AudioOutput) target;
                // Once at least 300000 microseconds of silence have been skipped, the owning
                // renderer is flagged. Clearing the counter means the next flag needs another full
                // 300000.
                if (output.skippedSilenceUs >= 300000) {
                    RendererCallback listener = output.listener;
                    // Kind 2 means the owner is the ffmpeg renderer. Any other kind is treated as
                    // the codec renderer.
                    switch (listener.kind) {
                        case 2:
                            ((FfmpegAudioRenderer) listener.owner).W = true;
                            break;
                        default:
                            ((CodecAudioRenderer) listener.owner).silenceSkipped = true;
                            break;
                    }
                    output.skippedSilenceUs = 0L;
                }
                return;
            case 2:
                SessionReference reference = (SessionReference) target;
                // The released flag makes later runs do nothing, so the session is released and
                // the reference removed from its manager at most once.
                if (!reference.released) {
                    SessionHandle session = reference.session;
                    if (session != null) {
                        session.release(reference.eventDispatcher);
                    }
                    reference.manager.references.remove(reference);
                    reference.released = true;
                }
                return;
            case 3:
                ((PendingResult) target).complete(null);
                return;
            case 4:
                ((RendererCallback) target).fire();
                return;
            case 5:
                ((PanelController) target).update(false);
                return;
            case 6:
                ((ViewUpdater) target).refresh();
                return;
            case 7:
                ((e0_2) target).invalidate();
                return;
            case 8:
                countDown();
                return;
            case 9:
                // On launch, if a downloaded app update is waiting, offer to install it
                MainActivity activity = (MainActivity) target;
                if (activity.isDestroyed())
                    return;
                try {
                    JSONObject state = Updater.readState(activity);
                    JSONObject apk = state.optJSONObject("apk");
                    if (apk != null) {
                        String ver = apk.optString("ver");
                        File apkFile = new File(apk.optString("file"));
                        // A queued package that is not newer than the running app, or whose file
                        // is gone, is dropped. Its state entry is removed and every .apk in the
                        // cache's updates folder is deleted, so the prompt is not shown again.
                        if (!Updater.isNewer(ver, "1.10.3") || !apkFile.exists()) {
                            // That one is done: installed already or gone, so the cached packages go too
                            state.remove("apk");
                            Updater.writeState(activity, state);
                            File[] cached = (new File(activity.getCacheDir(), "updates")).listFiles();
                            if (cached != null) {
                                for (File file : cached) {
                                    if (file.getName().endsWith(".apk"))
                                        file.delete();
                                }
                            }
                            return;
                        }
                        // The difference is measured in milliseconds, so 86400000 is one day since
                        // the last prompt. With no "asked" value, optLong returns 0 and the prompt
                        // shows.
                        if (System.currentTimeMillis() - apk.optLong("asked") < 86400000)
                            return; // asked today, ask again tomorrow
                        // The prompt time is saved before the installer starts, so this install is
                        // not offered again within the day.
                        apk.put("asked", System.currentTimeMillis());
                        state.put("apk", apk);
                        Updater.writeState(activity, state);
                        // The package is handed to the installer through a FileProvider content address
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", apkFile);
                        // The read-permission flag lets the installer open the content address.
                        // The new-task flag starts the installer as a separate task.
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    String m = e.getMessage();
                    Log.w("DemoTV", "update: install screen failed ".concat(m == null ? "" : m));
                }
                return;
            case 10:
                Context appContext = (Context) target;
                try {
                    JSONObject state = Updater.readState(appContext);
                    state.put("last", System.currentTimeMillis());
                    Updater.writeState(appContext, state);
                    // The stored interface version counts only when it is newer than the one in use
                    JSONObject ui = state.optJSONObject("ui");
                    String version = ui != null ? ui.optString("ver") : null;
                    // Trace: a stored "ui" of 2.1 with 2.0 in use sends 2.1. A stored value that
                    // is not newer, or no stored "ui" at all, sends the version in use.
                    if (version != null)
                        version = Updater.isNewer(version, Updater.uiVersion(appContext)) ? version : null;
                    if (version == null)
                        version = Updater.uiVersion(appContext);
                    HttpURLConnection connection = Updater.open(
                            "https://updates.example/wp-json/demo-tv/v1/desktop?os=android&arch=any&app=1.10.3&ui="
                            .concat(version));
                    JSONObject answer;
                    try {
                        // Any status other than 200 throws into the outer catch, so neither half
                        // below runs. The finally block disconnects whether or not the body was
                        // read.
                        if (connection.getResponseCode() != 200)
                            throw new Exception("http " + connection.getResponseCode());
                        String body = SystemHelpers.readAll(new BufferedReader(
                                new InputStreamReader(connection.getInputStream(), java.nio.charset.StandardCharsets.UTF_8), 8192));
                        answer = new JSONObject(body);
                    } finally {
                        connection.disconnect();
                    }
                    // The interface half: a newer interface is unpacked now and used from the next start
                    JSONObject uiInfo = answer.optJSONObject("ui");
                    JSONObject uiManifest = Updater.manifest(uiInfo);
                    // The "bad" list is matched as its JSON text. For example, ["3.0"] contains
                    // "\"3.0\"", so interface 3.0 is skipped; with no list the empty string
                    // matches nothing.
                    JSONArray bad = Updater.readState(appContext).optJSONArray("bad");
                    String failed = bad != null ? bad.toString() : null;
                    if (failed == null)
                        failed = "";
                    // An interface is installed only if the manifest exists, names kind "ui" and
                    // os "android", is newer than the version sent, and is not on the bad list.
                    if (uiInfo != null && uiManifest != null
                            && Objects.equals(uiManifest.optString("kind"), "ui")
                            && Objects.equals(uiManifest.optString("os"), "android")
                            && Updater.isNewer(uiManifest.optString("ver"), version)
                            && !failed.contains("\"" + uiManifest.optString("ver") + "\"")) {
                        String uiVer = uiManifest.optString("ver");
                        File uiFile = new File(appContext.getCacheDir(), "updates/ui-" + uiVer + ".pixui");
                        Updater.download(uiInfo.getString("url"), uiFile, uiManifest);
                        // installUi returns the minimum app version, which is stored beside the
                        // interface version below. The downloaded archive is deleted once it is
                        // unpacked.
                        String minApp = Updater.installUi(appContext, uiFile, uiVer);
                        uiFile.delete();
                        // The newest interface is recorded; the one it replaces is removed unless it is the bundled one
                        JSONObject uiState = Updater.readState(appContext);
                        JSONObject du = uiState.optJSONObject("ui");
                        String previous = du != null ? du.optString("ver") : null;
                        uiState.put("ui", new JSONObject()
                            .put("ver", uiVer).put("minApp", minApp));
                        Updater.writeState(appContext, uiState);
                        // The replaced folder is deleted only if a previous version is recorded,
                        // non-empty, different from the new one, and not the bundled version.
                        if (previous != null && previous.length() != 0 && !previous.equals(uiVer)
                                && !previous.equals(Updater.bundledUiVersion)) {
                            File uiRoot = Updater.baseDir(appContext);
                            FileUtil.deleteRecursively(new File(uiRoot, "ui/".concat(previous)));
                        }
                        Log.i("DemoTV", "update: interface " + uiVer + " ready for the next start");
                    }
                    // The app half: the package is only downloaded, Android asks to install it at the next start
                    JSONObject appInfo = answer.optJSONObject("app");
                    JSONObject appManifest = Updater.manifest(appInfo);
                    if (appInfo != null && appManifest != null
                            && Objects.equals(appManifest.optString("kind"), "app")
                            && Objects.equals(appManifest.optString("os"), "android")
                            && Updater.isNewer(appManifest.optString("ver"), "1.10.3")) {
                        String appVer = appManifest.optString("ver");
                        File slot = new File(appContext.getCacheDir(), "updates/DemoTV_" + appVer + ".apk");
                        JSONObject appState = Updater.readState(appContext);
                        JSONObject apk = appState.optJSONObject("apk");
                        String queued = apk != null ? apk.optString("ver") : null;
                        // The package is downloaded only when a different version is queued or the
                        // queued file is missing, so repeat checks do not fetch the same package
                        // again.
                        if (!Objects.equals(queued, appVer) || !slot.exists()) {
                            Updater.download(appInfo.getString("url"), slot, appManifest);
                            appState.put("apk", new JSONObject()
                                .put("ver", appVer).put("file", slot.getPath()));
                            Updater.writeState(appContext, appState);
                            Log.i("DemoTV", "update: app " + appVer + " downloaded, Android asks to install it at the next start");
                        }
                    }
                } catch (Exception e) {
                    String m = e.getMessage();
                    Log.w("DemoTV", "update: check failed ".concat(TextTools.take(120, m != null ? m : "")));
                } finally {
                    // The flag is cleared in finally, so a failed or thrown check still lets the
                    // next one start.
                    Updater.checking = false;
                }
                return;
            case 11:
                ((FrameHost) target).renderer.refresh();
                return;
            case 12:
                ((FrameCounter) target).pending--;
                return;
            case 13:
                // Let the surface go, telling the listeners first
                SphereView holder = (SphereView) target;
                Surface surface = holder.surface;
                // Listeners are only told to drop their video output when a surface exists. In
                // that case it happens before the texture and surface are released.
                if (surface != null)
                    for (PlayerListener videoListener : (CopyOnWriteArrayList<PlayerListener>) holder.listeners)
                        videoListener.player.setVideoOutput(null);
                SurfaceTexture surfaceTexture = holder.surfaceTexture;
                if (surfaceTexture != null)
                    surfaceTexture.release();
                if (surface != null)
                    surface.release();
                // Both fields are nulled, so a second run finds nothing and releases nothing.
                holder.surfaceTexture = null;
                holder.surface = null;
                return;
            case 14:
                refreshRegion();
                return;
            case 15:
                ReceiverRegistration registration = (ReceiverRegistration) target;
                ((Context) registration.context).unregisterReceiver((NoisyReceiver) registration.receiver);
                return;
            case 16:
                NoisyReceiver receiver = (NoisyReceiver) target;
                // The player's play-when-ready is only changed while the manager still records the
                // receiver as registered.
                if (receiver.manager.registered)
                    receiver.callback.player.changePlayWhenReady(3, false);
                return;
            case 17:
                // Creates an audio session id and hands it to the listeners on their own thread
                PlayerEngine engine = (PlayerEngine) target;
                SessionListeners listeners = engine.sessionListeners;
                Context context = engine.context;
                Integer audioSessionId = (Integer) (listeners.audioSessionId =
                        SystemHelpers.audioManager(context).generateAudioSessionId());
                SessionTask task = new SessionTask(listeners, audioSessionId, 0);
                LooperHandler handler = (LooperHandler) listeners.handler;
                // The new id is stored on the listeners either way, but it is only posted when the
                // handler's looper thread is still alive.
                if (handler.delegate.getLooper().getThread().isAlive())
                    handler.post(task);
                return;
            default:
                PendingMessage message = (PendingMessage) target;
                try {
                    // The empty block takes and drops the message's monitor, so delivery waits
                    // until any thread holding that lock lets it go.
                    synchronized (message) {
                    }
                    try {
                        message.target.handle(message.type, message.payload);
                    } finally {
                        // The message is marked processed in finally, so waiters are released even
                        // when handle throws.
                        message.markProcessed(true);
                    }
                } catch (PlaybackFailure e) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    // A PlaybackFailure from the handler is logged and rethrown unchecked, since
                    // run() cannot throw a checked exception.
                    throw new RuntimeException(e);
                }
        }
    }
}
