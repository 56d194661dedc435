// Stand-in for the media player library's cue: only the members this app calls; toBundle writes what the cue bundle reader takes back.
package subtitle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;

import java.util.ArrayList;

import media.BundleableItem;

/**
 * Keeps a cue's text, bitmap and layout values and writes them into a Bundle, with the text's four
 * custom span types stored as a separate list beside it.
 */
public class Cue extends BundleableItem {
    public static final String KEY_TEXT = "text";
    public static final String KEY_SPANS = "spans";
    public static final String KEY_TEXT_ALIGNMENT = "textAlignment";
    public static final String KEY_MULTI_ROW_ALIGNMENT = "multiRowAlignment";
    public static final String KEY_BITMAP = "bitmap";
    public static final String KEY_BITMAP_DATA = "bitmapData";
    public static final String KEY_BITMAP_HEIGHT = "bitmapHeight";
    public static final String KEY_LINE = "line";
    public static final String KEY_LINE_TYPE = "lineType";
    public static final String KEY_LINE_ANCHOR = "lineAnchor";
    public static final String KEY_POSITION = "position";
    public static final String KEY_POSITION_ANCHOR = "positionAnchor";
    public static final String KEY_TEXT_SIZE = "textSize";
    public static final String KEY_TEXT_SIZE_TYPE = "textSizeType";
    public static final String KEY_SIZE = "size";
    public static final String KEY_BACKGROUND_COLOR = "backgroundColor";
    public static final String KEY_WINDOW_COLOR_SET = "windowColorSet";
    public static final String KEY_WINDOW_COLOR = "windowColor";
    public static final String KEY_SHEAR_DEGREES = "shearDegrees";
    public static final String KEY_VERTICAL_TYPE = "verticalType";

    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final Layout.Alignment multiRowAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final int textSizeType;
    public final float textSize;
    public final float bitmapHeight;
    public final float size;
    public final boolean windowColorSet;
    public final int backgroundColor;
    public final int windowColor;
    public final float shearDegrees;
    public final int verticalType;

    public Cue(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType,
            float textSize, float bitmapHeight, float size, boolean windowColorSet, int backgroundColor,
            int windowColor, float shearDegrees, int verticalType) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.bitmapHeight = bitmapHeight;
        this.size = size;
        this.windowColorSet = windowColorSet;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.shearDegrees = shearDegrees;
        this.verticalType = verticalType;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (text != null) {
            // Plain text: the custom spans travel in their own list, as a parcel would carry them.
            bundle.putCharSequence(KEY_TEXT, text.toString());
            if (text instanceof Spanned)
                bundle.putParcelableArrayList(KEY_SPANS, spanBundles((Spanned) text));
        }
        bundle.putSerializable(KEY_TEXT_ALIGNMENT, textAlignment);
        bundle.putSerializable(KEY_MULTI_ROW_ALIGNMENT, multiRowAlignment);
        if (bitmap != null)
            bundle.putParcelable(KEY_BITMAP, bitmap);
        bundle.putFloat(KEY_LINE, line);
        bundle.putInt(KEY_LINE_TYPE, lineType);
        bundle.putInt(KEY_LINE_ANCHOR, lineAnchor);
        bundle.putFloat(KEY_POSITION, position);
        bundle.putInt(KEY_POSITION_ANCHOR, positionAnchor);
        bundle.putInt(KEY_TEXT_SIZE_TYPE, textSizeType);
        bundle.putFloat(KEY_TEXT_SIZE, textSize);
        bundle.putFloat(KEY_SIZE, size);
        bundle.putFloat(KEY_BITMAP_HEIGHT, bitmapHeight);
        bundle.putBoolean(KEY_WINDOW_COLOR_SET, windowColorSet);
        bundle.putInt(KEY_BACKGROUND_COLOR, backgroundColor);
        bundle.putInt(KEY_WINDOW_COLOR, windowColor);
        bundle.putFloat(KEY_SHEAR_DEGREES, shearDegrees);
        bundle.putInt(KEY_VERTICAL_TYPE, verticalType);
        return bundle;
    }

    // The four custom span types, as types 1 to 4 with their data; other spans are not kept.
    private static ArrayList<Bundle> spanBundles(Spanned text) {
        ArrayList<Bundle> spans = new ArrayList<>();
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            Bundle data = new Bundle();
            int type;
            if (span instanceof NamedSpan) {
                type = 1;
                data.putInt(NamedSpan.KEY_VALUE, ((NamedSpan) span).value);
                data.putString(NamedSpan.KEY_NAME, ((NamedSpan) span).name);
            } else if (span instanceof IntTripleSpan) {
                type = 2;
                data.putInt(IntTripleSpan.KEY_FIRST, ((IntTripleSpan) span).first);
                data.putInt(IntTripleSpan.KEY_SECOND, ((IntTripleSpan) span).second);
                data.putInt(IntTripleSpan.KEY_THIRD, ((IntTripleSpan) span).third);
            } else if (span instanceof MarkerSpan) {
                type = 3;
            } else if (span instanceof UrlSpan) {
                type = 4;
                data.putString(UrlSpan.KEY_URL, ((UrlSpan) span).url);
            } else {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(SpanKeys.KEY_START, text.getSpanStart(span));
            bundle.putInt(SpanKeys.KEY_END, text.getSpanEnd(span));
            bundle.putInt(SpanKeys.KEY_FLAGS, text.getSpanFlags(span));
            bundle.putInt(SpanKeys.KEY_TYPE, type);
            bundle.putBundle(SpanKeys.KEY_DATA, data);
            spans.add(bundle);
        }
        return spans;
    }
}
