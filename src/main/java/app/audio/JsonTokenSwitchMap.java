/*
 * Maps each android.util.JsonToken ordinal to a case number: STRING 1, NUMBER 2, BOOLEAN 3,
 * BEGIN_ARRAY 4, and every other token 0. Each entry is guarded against NoSuchFieldError.
 */
package app.audio;

import android.util.JsonToken;

public abstract class JsonTokenSwitchMap {
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        int[] map = new int[JsonToken.values().length];
        try {
            map[JsonToken.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[JsonToken.NUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[JsonToken.BOOLEAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[JsonToken.BEGIN_ARRAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$util$JsonToken = map;
    }
}
