package app.collections;

import java.util.Collections;
import java.util.Map;

/** The empty response-header map. */
public final class NotFoundHeaders {
    public static final Map<String, String> INSTANCE = Collections.emptyMap();
}
