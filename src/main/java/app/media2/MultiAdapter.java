/*
 * Converts between player objects and Android Bundles and runs several small callbacks, with the
 * kind field choosing the behaviour inside each interface method. apply does most of the work: it
 * writes cue lists, stats and media items into Bundles, rebuilds cues and media items from
 * Bundles, and reads span times or item values. Cases 3 and 8 pass a nested instance of kind 10 to
 * map each chunk to its value. accept releases or shuts down a resource, convert formats a byte or
 * pulls a version string out of text, and execute builds an RSA public key.
 */
package app.media2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import player.source.SourceHolder;
import player.source.CueSet;

import collection.CueListIterator;
import collection.TrackGroupList;
import collection.CueList;

import media.MediaItemBuilder;
import media.BundleableItem;
import media.Strings;

public final class MultiAdapter implements consumer.Acceptor, function.Mapper, callback.Converter, callback.Task {
    // Selects which conversion the shared callback methods perform.
    public final int kind;

    /**
     * Fixes kind to 17, so apply on this instance returns its input cast to Payload.
     */
    public MultiAdapter(payload.Config config) {
        this.kind = 17;
    }

    public MultiAdapter(int kind) {
        this.kind = kind;
    }

    public static void throwUnreachable() {
        throw new AssertionError();
    }

    public static void throwIllegalArgument(Object first, Object second) {
        // The message is "The " followed by both arguments with no separator.
        throw new IllegalArgumentException("The " + first + second);
    }

    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        // Joins the three parts with no separator and keeps the cause for the stack trace.
        throw new IllegalStateException("" + first + second + third, cause);
    }

    public static void throwIllegalArgumentSuffixed(Object value, String prefix) {
        // The prefix comes first, then the value, so the prefix should carry its own trailing
        // space or colon.
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIoException(Object value, String prefix) throws IOException {
        throw new IOException(new StringBuilder(prefix).append(value).toString());
    }

    @Override
    public Object execute() {
        // Builds the key from a modulus and an exponent, each decoded with flags 11 (URL-safe, no
        // wrap, no padding) and read as an unsigned big-endian BigInteger because the signum is 1.
        PublicKey publicKey;
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, Base64.decode("nKvcSyrS-wigg1r-eDg8rD-Olw52oXVQaeCXqNZs67fZQ3tANJXBobWFAE5Z6XVXv-y5ycNRmBAVVncEx86LnuwPnfj5vCu-uDsr_3FlPtBrHRwPQ69a2-bMNa85tdREstAYFEdRWfZAzZ6LpyJFbg_Sg1qLtlIN9wTvGBFEigIR-Dj576DUgdMBOeo_QY5I6C4wbXqw1UZJDk63SFpjEtiJ5idE6YSVsv3-D7SFSzWTxPm-pcHw7M7PkXZdLun4L6tbjnAYBNpaOoDOBSJokuLqDicZh3ApmKqGPL3980KirWbfaE0_V2FRiM4iBcza5Iu0qiD_AFjt7M2EGhXi3N8liQElmrBrzZMimHOJj735cRiryF_E1UO_tnO1Q7zei0yHjVTd74rbYbpmnYNnqpC3DpSGxsHk8N5ulQj3Ya59OqV0Z3rVQZebc7xEptcbQ_KQK9JOf0k3HN_KsAFkrSbV_M4hzGvutQ9DdyYf_ttPc8sdn-7wrrwhwucQur21", 11)), new BigInteger(1, Base64.decode("AQAB", 11))));
        } catch (Throwable e) {
            // Any failure, such as a missing RSA provider or an invalid key spec, is rethrown
            // unchanged rather than wrapped.
            throw rethrow(e);
        }
        return publicKey;
    }

    @Override
    public void accept(Object value) {
        // Kind 9 releases a source holder's loader. Every other kind treats the value as an
        // ExecutorService, so a value of another type fails with ClassCastException.
        switch (this.kind) {
            case 9:
                ((SourceHolder) value).loader.release();
                break;
            default:
                ((ExecutorService) value).shutdown();
                break;
        }
    }

    @Override
    public Object apply(Object value) {
        Object result;
        switch (this.kind) {
            case 3: {
                playback.Session session = (playback.Session) value;
                // prepare runs before the chunks are read.
                session.prepare();
                // Each chunk is mapped through kind 10 to its value, and the mapped list is turned
                // into a future.
                result = TrackGroupList.toFuture(collection.Transforms.transform(session.holder.chunks, new MultiAdapter(10)));
                break;
            }
            case 7:
                result = ((handle.Handle) value).get().getClass().getSimpleName();
                break;
            case 8:
                result = TrackGroupList.toFuture(collection.Transforms.transform(((player.source.MediaPeriodHolder) value).getPeriodInfo().chunks, new MultiAdapter(10)));
                break;
            case 10:
                result = ((BundleableItem) value).value;
                break;
            case 15:
                result = ((timing.Span) value).start;
                break;
            case 16:
                result = ((timing.Span) value).end;
                break;
            // Kinds 17 and 18 return the input unchanged; the cast only checks its type.
            case 17:
                result = ((payload.Payload) value);
                break;
            case 18:
                result = ((payload.Payload) value);
                break;
            case 19: {
                CueSet cueSet = (CueSet) value;
                Bundle bundle = new Bundle();
                CueList cues = cueSet.cues;
                // The list is sized to the cue count, and the cues are written in iteration order
                // under a single key.
                ArrayList bundles = new ArrayList<>(cues.count);
                CueListIterator iterator = cues.listIterator(0);
                while (iterator.hasNext()) {
                    bundles.add(((BundleableItem) iterator.next()).toBundle());
                }
                bundle.putParcelableArrayList(CueSet.KEY_CUES, bundles);
                result = bundle;
                break;
            }
            case 22: {
                Bundle bundle = (Bundle) value;
                CharSequence text = bundle.getCharSequence(subtitle.Cue.KEY_TEXT);
                if (text != null) {
                    ArrayList spans = bundle.getParcelableArrayList(subtitle.Cue.KEY_SPANS);
                    if (spans != null) {
                        SpannableString spannable = SpannableString.valueOf(text);
                        text = spannable;
                        int spanCount = spans.size();
                        for (int index = 0; index < spanCount; index++) {
                            Bundle span = (Bundle) spans.get(index);
                            int start = span.getInt(subtitle.SpanKeys.KEY_START);
                            int end = span.getInt(subtitle.SpanKeys.KEY_END);
                            int flags = span.getInt(subtitle.SpanKeys.KEY_FLAGS);
                            // A span stored without a type gets -1, which matches no case below
                            // and is silently dropped.
                            int type = span.getInt(subtitle.SpanKeys.KEY_TYPE, -1);
                            Bundle data = span.getBundle(subtitle.SpanKeys.KEY_DATA);
                            switch (type) {
                                case 1:
                                    // Types 1, 2 and 4 need a data bundle, and this throws if it
                                    // is missing; type 3 carries no data.
                                    data.getClass();
                                    spannable.setSpan(new subtitle.NamedSpan(data.getInt(subtitle.NamedSpan.KEY_VALUE), Objects.requireNonNull(data.getString(subtitle.NamedSpan.KEY_NAME))), start, end, flags);
                                    break;
                                case 2:
                                    data.getClass();
                                    spannable.setSpan(new subtitle.IntTripleSpan(data.getInt(subtitle.IntTripleSpan.KEY_FIRST), data.getInt(subtitle.IntTripleSpan.KEY_SECOND), data.getInt(subtitle.IntTripleSpan.KEY_THIRD)), start, end, flags);
                                    break;
                                case 3:
                                    spannable.setSpan(new subtitle.MarkerSpan(), start, end, flags);
                                    break;
                                case 4:
                                    data.getClass();
                                    spannable.setSpan(new subtitle.UrlSpan(Objects.requireNonNull(data.getString(subtitle.UrlSpan.KEY_URL))), start, end, flags);
                                    break;
                            }
                        }
                    }
                }
                Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(subtitle.Cue.KEY_TEXT_ALIGNMENT);
                Layout.Alignment multiRowAlignment = (Layout.Alignment) bundle.getSerializable(subtitle.Cue.KEY_MULTI_ROW_ALIGNMENT);
                Bitmap bitmap = (Bitmap) bundle.getParcelable(subtitle.Cue.KEY_BITMAP);
                // A bitmap, whether stored directly or as encoded bytes, replaces the text, so the
                // rebuilt cue is either an image cue or a text cue. Bytes that BitmapFactory
                // cannot decode give a null bitmap and still clear the text.
                if (bitmap == null) {
                    byte[] bitmapData = bundle.getByteArray(subtitle.Cue.KEY_BITMAP_DATA);
                    if (bitmapData != null) {
                        bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                        text = null;
                    }
                } else {
                    text = null;
                }
                float line;
                int lineType;
                // Line and line type are read only as a pair. If either key is missing, both fall
                // back to the unset markers -Float.MAX_VALUE and Integer.MIN_VALUE.
                if (bundle.containsKey(subtitle.Cue.KEY_LINE) && bundle.containsKey(subtitle.Cue.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(subtitle.Cue.KEY_LINE);
                    lineType = bundle.getInt(subtitle.Cue.KEY_LINE_TYPE);
                } else {
                    line = -Float.MAX_VALUE;
                    lineType = Integer.MIN_VALUE;
                }
                int lineAnchor = bundle.containsKey(subtitle.Cue.KEY_LINE_ANCHOR) ? bundle.getInt(subtitle.Cue.KEY_LINE_ANCHOR) : Integer.MIN_VALUE;
                float position = bundle.containsKey(subtitle.Cue.KEY_POSITION) ? bundle.getFloat(subtitle.Cue.KEY_POSITION) : -Float.MAX_VALUE;
                int positionAnchor = bundle.containsKey(subtitle.Cue.KEY_POSITION_ANCHOR) ? bundle.getInt(subtitle.Cue.KEY_POSITION_ANCHOR) : Integer.MIN_VALUE;
                float textSize;
                int textSizeType;
                // Text size and its type follow the same paired rule as line and line type.
                if (bundle.containsKey(subtitle.Cue.KEY_TEXT_SIZE) && bundle.containsKey(subtitle.Cue.KEY_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(subtitle.Cue.KEY_TEXT_SIZE);
                    textSizeType = bundle.getInt(subtitle.Cue.KEY_TEXT_SIZE_TYPE);
                } else {
                    textSize = -Float.MAX_VALUE;
                    textSizeType = Integer.MIN_VALUE;
                }
                float bitmapHeight = bundle.containsKey(subtitle.Cue.KEY_BITMAP_HEIGHT) ? bundle.getFloat(subtitle.Cue.KEY_BITMAP_HEIGHT) : -Float.MAX_VALUE;
                float size = bundle.containsKey(subtitle.Cue.KEY_SIZE) ? bundle.getFloat(subtitle.Cue.KEY_SIZE) : -Float.MAX_VALUE;
                int backgroundColor;
                boolean hasBackgroundColor;
                if (bundle.containsKey(subtitle.Cue.KEY_BACKGROUND_COLOR)) {
                    backgroundColor = bundle.getInt(subtitle.Cue.KEY_BACKGROUND_COLOR);
                    hasBackgroundColor = true;
                } else {
                    // With no stored background colour, black is used and the flag below is forced
                    // false.
                    backgroundColor = Color.BLACK;
                    hasBackgroundColor = false;
                }
                // Example: the window-colour flag is stored as true but there is no
                // background-colour key, so the result is false.
                boolean windowColorSet = bundle.getBoolean(subtitle.Cue.KEY_WINDOW_COLOR_SET, false) && hasBackgroundColor;
                int windowColor = bundle.containsKey(subtitle.Cue.KEY_WINDOW_COLOR) ? bundle.getInt(subtitle.Cue.KEY_WINDOW_COLOR) : Integer.MIN_VALUE;
                float shearDegrees = bundle.containsKey(subtitle.Cue.KEY_SHEAR_DEGREES) ? bundle.getFloat(subtitle.Cue.KEY_SHEAR_DEGREES) : 0.0F;
                int verticalType = bundle.containsKey(subtitle.Cue.KEY_VERTICAL_TYPE) ? bundle.getInt(subtitle.Cue.KEY_VERTICAL_TYPE) : 0;
                // Returns directly instead of breaking out, because the cue is already complete.
                return new subtitle.Cue(text, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, bitmapHeight, size, windowColorSet, backgroundColor, windowColor, shearDegrees, verticalType);
            }
            case 23: {
                long start = ((timing.Span) value).start;
                // Maps this one sentinel start value to 0; every other value, including negatives,
                // is kept as it is.
                if (start == -9223372036854775807L) {
                    start = 0L;
                }
                result = Long.valueOf(start);
                break;
            }
            case 26:
                // Example: name "codec" and value "avc" give "codec: avc".
                result = new StringBuilder().append(((media.NamedValue) value).name).append(": ").append(((media.NamedValue) value).value).toString();
                break;
            case 27: {
                media.Stats stats = (media.Stats) value;
                // Throws NullPointerException for a null input before any Bundle is created.
                stats.getClass();
                Bundle bundle = new Bundle();
                // Zero fields are left out, so first=0, second=5, third=0 produces a Bundle
                // holding only the second key. Readers must therefore treat a missing key as 0.
                if (stats.first != 0) {
                    bundle.putInt(media.Stats.KEY_FIRST, stats.first);
                }
                if (stats.second != 0) {
                    bundle.putInt(media.Stats.KEY_SECOND, stats.second);
                }
                if (stats.third != 0) {
                    bundle.putInt(media.Stats.KEY_THIRD, stats.third);
                }
                result = bundle;
                break;
            }
            case 28: {
                media.MediaItem item = (media.MediaItem) value;
                item.getClass();
                Bundle bundle = new Bundle();
                // The URI is always written. The id, title, label and note are written only when
                // they are non-null, and the tag and index only when they are non-zero, which
                // mirrors the defaults read back in the default case.
                bundle.putParcelable(media.MediaItem.KEY_URI, item.uri);
                if (item.id != null) {
                    bundle.putString(media.MediaItem.KEY_ID, item.id);
                }
                if (item.title != null) {
                    bundle.putString(media.MediaItem.KEY_TITLE, item.title);
                }
                if (item.tag != 0) {
                    bundle.putInt(media.MediaItem.KEY_TAG, item.tag);
                }
                if (item.index != 0) {
                    bundle.putInt(media.MediaItem.KEY_INDEX, item.index);
                }
                if (item.label != null) {
                    bundle.putString(media.MediaItem.KEY_LABEL, item.label);
                }
                if (item.note != null) {
                    bundle.putString(media.MediaItem.KEY_NOTE, item.note);
                }
                result = bundle;
                break;
            }
            default: {
                Bundle bundle = (Bundle) value;
                Uri uri = (Uri) bundle.getParcelable(media.MediaItem.KEY_URI);
                // A Bundle without a URI throws NullPointerException here, so only Bundles that
                // carry a URI, such as those from kind 28, round-trip.
                uri.getClass();
                String id = bundle.getString(media.MediaItem.KEY_ID);
                String title = bundle.getString(media.MediaItem.KEY_TITLE);
                // A missing tag or index reads as 0, matching the zero values that kind 28 leaves
                // out.
                int tag = bundle.getInt(media.MediaItem.KEY_TAG, 0);
                int index = bundle.getInt(media.MediaItem.KEY_INDEX, 0);
                String label = bundle.getString(media.MediaItem.KEY_LABEL);
                String note = bundle.getString(media.MediaItem.KEY_NOTE);
                MediaItemBuilder builder = new MediaItemBuilder();
                builder.uri = uri;
                // Only the id goes through Strings.normalize; the other strings are copied to the
                // builder as they are.
                builder.id = Strings.normalize(id);
                builder.title = title;
                builder.tag = tag;
                builder.index = index;
                builder.label = label;
                builder.note = note;
                result = new media.MediaItem(builder);
            }
        }
        return result;
    }

    @Override
    public Object convert(Object value) {
        Object result;
        switch (this.kind) {
            case 11:
                // Formats one byte as two lowercase hex digits. Negative bytes are read as
                // unsigned, so 10 gives "0a" and -1 gives "ff".
                result = String.format("%02x", (Byte) value);
                break;
            default:
                String text = (String) value;
                // The pattern is compiled on every call. It captures only digits and dots between
                // single quotes, so "var VERSION = '2.14.1'" yields "2.14.1".
                Pattern pattern = Pattern.compile("var VERSION = '([0-9.]+)'");
                Matcher matcher = pattern.matcher(text);
                regex.MatchResult match;
                // Searches from the start of the text and uses only the first match. If nothing
                // matches, the result is null.
                if (matcher.find(0)) {
                    match = new regex.MatchResult(matcher, text);
                } else {
                    match = null;
                }
                if (match == null) {
                    result = null;
                } else {
                    // Group 1 is the version text without the quotes.
                    result = match.getGroupValues().get(1);
                }
        }
        return result;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so a checked exception escapes without being
        // declared. The RuntimeException return type lets callers write "throw rethrow(e)" so the
        // compiler treats that branch as ending.
        throw (T) thrown;
    }
}
