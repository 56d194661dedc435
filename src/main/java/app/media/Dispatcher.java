/*
 * Bundles many small callbacks into one class: each instance keeps a kind code and a single target
 * object, and every interface method casts target to the type it expects and acts on the argument
 * it is given. The accept, applyToState, writeSample and process methods switch on kind, while the
 * other callbacks ignore it and assume one fixed target type. Because the casts are checked only
 * at run time, a Dispatcher must be built with a kind and target that suit the interface through
 * which it will be called, or a ClassCastException follows. Two constructors fix the kind
 * themselves (3 and 2); the others take it as an argument.
 */
package app.media;

import reader.UserDataReader;

import android.os.RemoteException;
import android.view.Surface;

import session.ControllerBinder;
import session.ControllerRef;
import session.PlayerCommand;
import session.PlayerWrapper;
import session.RemoteTask;
import session.ResultInfo;
import session.SessionHelper;
import session.SessionImpl;
import session.SessionTask;

import codec.CodecInfo;
import codec.MimeUtil;
import codec.ScoreProvider;

import java.io.IOException;
import java.util.NoSuchElementException;

import player.source.LoadData;
import player.source.LoadEvent;

import collect.CueList;
import collect.ListBuilder;
import collect.TrackGroupList;

import common.DeviceInfoHolder;
import common.MediaInfo;
import common.PlaybackError;
import common.PlayerListener;
import common.PlayerState;
import common.SessionResult;
import common.TrackFormat;
import common.TrackGroup;
import common.VideoSizeInfo;

import util.ListenerEvent;
import util.NumberUtil;
import util.ParsableBytes;
import util.ValueConsumer;

import function.OneArgFunction;
import function.TwoArgFunction;

import selection.SelectionParameters;
import selection.TrackInfo;
import selection.TrackInfoFactory;

import extractor.SeekIndexer;
import extractor.SeiUtil;
import extractor.StreamInfo;

import engine.DecoderCounts;
import engine.EngineUpdate;
import engine.PlayerEngine;

import subtitle.CueSample;
import subtitle.CueSampleSink;
import subtitle.TimedCues;

import encoding.CueEncoder;

import cues.CueGroup;

import lang.NoValue;

import tuple.ValuePair;

import collection.BaseCollection;

import ts.PayloadReader;

/**
 * One class behind many small callbacks; {@link #kind} selects which callback body runs.
 */
public final class Dispatcher
        implements
        ListenerEvent,
        SessionTask,
        RemoteTask,
        ValueConsumer,
        PlayerCommand,
        TwoArgFunction,
        ScoreProvider,
        TrackInfoFactory,
        OneArgFunction,
        SeekIndexer

{

    /**
     * Selects the branch in the switching methods; a value not listed in a switch falls to that
     * switch's default branch.
     */
    public final int kind;
    /**
     * The one object each branch works on; its required type depends on kind and on which method
     * is called.
     */
    public final Object target;

    /**
     * Fixes kind to 3, whose applyToState branch only null-checks the state; of the arguments,
     * only target is kept.
     */
    public Dispatcher(MetricsListener owner, Object target, long position) {
        this.kind = 3;
        this.target = target;
    }



    /**
     * Passes the wrapper on to the ValueConsumer held in target; the event argument is not read.
     * process calls this on the command it holds, with the session's player.
     */
    @Override
    public final void onRendererEvent(PlayerWrapper eventTime, ControllerRef event) {
        ((ValueConsumer) this.target).accept(eventTime);

    }



    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 9: {
                PlayerState playerState = (PlayerState) this.target;
                ((PlayerWrapper) obj).setState(playerState);
                return;
            }
            case 10: {
                Surface surface = (Surface) this.target;
                PlayerWrapper wrapper = (PlayerWrapper) obj;
                // Both thread checks run before the engine's callbacks or video output are
                // touched.
                wrapper.checkThread();
                PlayerEngine playerEngine = wrapper.engine;
                playerEngine.verifyThread();
                playerEngine.removeSurfaceCallbacks();
                playerEngine.setVideoOutput(surface);
                // A null surface reports a size of 0 by 0; any other surface reports -1 by -1.
                int size = surface == null ? 0 : -1;
                playerEngine.notifySurfaceSize(size, size);
                return;
            }
            case 18: {
                CueSampleSink sink = (CueSampleSink) this.target;
                TimedCues timedCues = (TimedCues) obj;
                CueSample sample = new CueSample(timedCues.startTimeUs, CueEncoder.encode(timedCues.cues, timedCues.durationUs));
                // Every sample is kept in the sink's list, whether or not it is output now.
                sink.samples.add(sample);
                long seekTimeUs = sink.seekTimeUs;
                // Outputs at once when seekTimeUs holds -9223372036854775807 or the cues end at or
                // after the seek time; e.g. with seekTimeUs 5000000, cues ending at 4000000 are
                // only stored.
                if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
                    sink.output(sample);
                    return;
                }
                return;
            }
            default:
                ((ListBuilder) this.target).add((TimedCues) obj);
                return;
        }
    }

    @Override
    public Object describe(Object obj) {

        // Compared by identity, so an element that merely equals the target collection is still
        // rendered with String.valueOf.
        if (obj == (BaseCollection) this.target) {

            return "(this Collection)";

        }

        // String.valueOf renders a null element as "null".
        return String.valueOf(obj);

    }


    @Override
    public final void applyToState(Object obj) {
        // Kinds 0 to 3 update a MetricsState; kinds 23 to 26 and the default notify a
        // PlayerListener.
        switch (this.kind) {

            case 1 : {
                DecoderCounts counts = (DecoderCounts) this.target;
                MetricsState state = (MetricsState) obj;
                // Counts accumulate across calls rather than replacing earlier totals.
                state.droppedFrames += counts.droppedBuffers;
                state.playedFrames += counts.renderedBuffers;
                return;
            }
            case 2 : {
                LoadData loadData = (LoadData) this.target;
                MetricsState state = (MetricsState) obj;
                // getClass throws NullPointerException on a null state before any field is
                // written.
                state.getClass();
                state.ioErrorType = loadData.dataType;
                return;
            }
            case 0 : {
                PlaybackError error = (PlaybackError) this.target;
                ((MetricsState) obj).pendingError = error;
                return;
            }
            case 3:
                ((MetricsState) obj).getClass();
                return;
            case 23 : {
                DeviceInfoHolder deviceInfoHolder = (DeviceInfoHolder) this.target;
                ((PlayerListener) obj).onAttributesChanged(deviceInfoHolder);
                return;
            }

            case 24 : {
                VideoSizeInfo videoSize = (VideoSizeInfo) this.target;
                ((PlayerListener) obj).onVideoSizeChanged(videoSize);
                return;
            }

            case 25 : {
                CueGroup cueGroup = (CueGroup) this.target;
                ((PlayerListener) obj).onCues(cueGroup);
                return;
            }

            case 26 : {
                EngineUpdate update = (EngineUpdate) this.target;
                ((PlayerListener) obj).onFlagChanged(update.engine.flag);
                return;
            }

            default: {
                MediaInfo mediaInfo = (MediaInfo) this.target;
                ((PlayerListener) obj).onMediaInfoChanged(mediaInfo);
                return;
            }

        }

    }

    @Override
    public void deliverIndex(ControllerBinder callback, int i3) throws RemoteException {
        // Forwards the index and the SessionResult held in target to the controller callback; a
        // RemoteException from it propagates to the caller.
        callback.onResult(i3, (SessionResult) this.target);




    }

    /**
     * Finds the first of the target chars in the sequence, starting at the given index
     * (or at zero if it is negative), and returns that index paired with a length of one,
     * or null if none of the chars is found.
     */
    @Override
    public Object invoke(Object o, Object o1) {
        char[] chars = (char[]) this.target;
        CharSequence sequence = (CharSequence) o;
        int index = (Integer) o1;
        search: {
            // A single char searched in a String uses String.indexOf, which treats a negative
            // index as zero.
            if (chars.length == 1 && sequence instanceof String) {

                int length = chars.length;

                if (length == 0) {

                    throw new NoSuchElementException("Array is empty.");
                }

                if (length != 1) {
                    b3.Checks.fail("Array has more than one element.");
                    return null;
                }

                char single = chars[0];
                index = ((String) sequence).indexOf(single, index);

            } else {

                // Negative start indices are clamped to zero, as String.indexOf does on the other
                // path.
                if (index < 0) {

                    index = 0;

                }

                int last = sequence.length() - 1;

                // An empty sequence gives last of -1, so the scan is skipped and null is returned.
                if (index <= last) {

                    // Each position is tested against every target char; a match leaves the search
                    // block with index on that position. Example: chars a and b, sequence "xxb",
                    // index -5 becomes 0, then a match at 2 gives the pair (2, 1).
                    while (true) {

                        char charAt = sequence.charAt(index);

                        for (char c : chars) {

                            if (c == charAt) {

                                break search;

                            }

                        }

                        if (index == last) {

                            break;

                        }

                        index++;

                    }
                }

                // Reached only when the scan ends without a match.
                index = -1;
            }
        }

        if (index < 0) {
            return null;
        }

        Integer integer = index;
        // The length is always 1 because a match covers one char.
        Integer integer1 = 1;
        return new ValuePair(integer, integer1);

    }

    @Override
    public final CueList buildTracks(int rendererIndex, TrackGroup tracks, int[] support) {
        SelectionParameters parameters = (SelectionParameters) this.target;
        ListBuilder builder = TrackGroupList.builder();
        // support needs at least tracks.length entries; entry i goes with track i.
        for (int trackIndex = 0; trackIndex < tracks.length; trackIndex++) {
            // Every TrackInfo shares the renderer index, group and parameters; only the track
            // index and its support entry differ.
            builder.add(new TrackInfo(rendererIndex, tracks, trackIndex, parameters, support[trackIndex]));
        }
        return builder.build();
    }

    public final void writeSample(long j3, ParsableBytes data) {
        // Kinds 4 and 5 write to a UserDataReader's outputs, kind 5 through consumeUserData; any
        // other kind writes to a PayloadReader's outputs. j3 and data are passed on unchanged.
        switch (this.kind) {
            case 4: {
                SeiUtil.consume(j3, data, ((UserDataReader) this.target).outputs);
                return;
            }
            case 5: {
                SeiUtil.consumeUserData(j3, data, ((UserDataReader) this.target).outputs);
                return;
            }
            default:
                SeiUtil.consume(j3, data, ((PayloadReader) this.target).outputs);
                return;
        }
    }

    @Override
    public final long clampSeekIndex(long timeUs) {
        StreamInfo streamInfo = (StreamInfo) this.target;
        // Converts microseconds to a sample index, multiplying before dividing to keep integer
        // precision, then clamps to 0..totalSamples-1. Example: sampleRate 44100 and timeUs
        // 2000000 give 88200; with totalSamples 50000 the result is 49999, and a negative time
        // gives 0.
        return NumberUtil.constrain((streamInfo.sampleRate * timeUs) / 1000000L, 0L, streamInfo.totalSamples - 1L);
    }

    @Override
    public Object process(SessionImpl session, ControllerRef controller, int i3) {
        switch (this.kind) {
            case 8: {
                TrackGroupList trackGroupList = (TrackGroupList) this.target;
                // Kind 8 returns whatever applyList returns for the held track groups.
                return session.applyList(controller, trackGroupList);
            }
            default: {
                PlayerCommand command = (PlayerCommand) this.target;
                // A released session gets neither the command nor a result, yet NoValue is still
                // returned.
                if (!session.isReleased()) {
                    command.onRendererEvent(session.player, controller);
                    // The result is sent only after the command has run, with the same i3 the
                    // caller passed.
                    SessionHelper.sendResult(session, controller, i3, new ResultInfo(0));
                }
                return NoValue.INSTANCE;
            }
        }
    }

    @Override
    public int matchScore(Object obj) {
        TrackFormat trackFormat = (TrackFormat) this.target;
        CodecInfo codecInfo = (CodecInfo) obj;
        String mimeType = codecInfo.mimeType;
        String sampleMimeType = trackFormat.sampleMimeType;
        // The codec's MIME type must match the track's sample MIME type or, failing that, its
        // alternative MIME type; the alternative is computed only when the first check fails.
        if (!mimeType.equals(sampleMimeType)) {
            String alternativeMimeType = MimeUtil.alternativeMimeType(trackFormat);
            if (!mimeType.equals(alternativeMimeType)) {
                return 0;
            }
        }
        // Both checks must pass for a score of 1, and isCompatible is skipped when the format is
        // not supported, so scores are only 0 or 1.
        if (codecInfo.isFormatSupported(trackFormat, false) && codecInfo.isCompatible(trackFormat)) {
            return 1;
        }
        return 0;
    }

    public Dispatcher(MetricsListener owner, Object obj, int i3) {
        this.kind = i3;
        this.target = obj;
    }

    public Dispatcher(int i3, Object obj) {
        this.kind = i3;
        this.target = obj;
    }

    /**
     * Fixes kind to 2 and keeps only loadData, which the kind-2 applyToState branch reads for its
     * data type.
     */
    public Dispatcher(MetricsListener owner, LoadEvent loadEvent, LoadData loadData, IOException error, boolean canceled) {
        this.kind = 2;
        this.target = loadData;
    }
}
