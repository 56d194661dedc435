package e2;

import android.content.Context;
import android.net.Uri;

import c0.SubtitleParser;
import c0.WebvttParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import o1.DataSource;
import o1.DataSpec;

/**
 * Player factories, by kind. 28: data sources that pass upstream's bytes through and, for a WebVTT
 * body, give its cue texts to the merger on close. 0: the default data sources (http and https go to
 * upstream). 18: subtitle parsers that give every parsed cue list's texts to the merger, keyed by
 * the track language. 1: a holder for the session's bitmap loader.
 */
public final class PlayerFactory implements DataSource.Factory, SubtitleParser.Factory {
    public final int kind;
    /** The wrapped factory, or the bitmap loader for kind 1. */
    public final Object upstream;
    public final BiFunction<Object, Object, Object> merger;

    public PlayerFactory(Object upstream, BiFunction<Object, Object, Object> merger, int kind) {
        this.upstream = upstream;
        this.merger = merger;
        this.kind = kind;
    }

    public PlayerFactory(Context context, PlayerFactory upstream) { this(upstream, null, 0); }

    public PlayerFactory(Object bitmapLoader) { this(bitmapLoader, null, 1); }

    @Override
    public DataSource createDataSource() { return new Source(this, ((DataSource.Factory) upstream).createDataSource()); }

    @Override
    public SubtitleParser create(media.TrackFormat format) {
        SubtitleParser parser = ((SubtitleParser.Factory) upstream).create(format);
        String language = format.language != null ? format.language : "";
        return (data, output) -> parser.parse(data, cues -> {
            merger.apply(language, cues.texts);
            output.accept(cues);
        });
    }

    /** A data source of kind 0 or 28 over upstream's. */
    private static final class Source implements DataSource {
        private final PlayerFactory factory;
        private final DataSource upstream;
        /** Kind 28: a copy of the body while it can still be WebVTT (at most 4 MiB), else null. */
        private ByteArrayOutputStream copy;

        Source(PlayerFactory factory, DataSource upstream) {
            this.factory = factory;
            this.upstream = upstream;
        }

        @Override
        public long open(DataSpec spec) throws IOException {
            String scheme = spec.uri.getScheme();
            if (factory.kind == 0 && !"http".equals(scheme) && !"https".equals(scheme))
                throw new IOException("Unsupported scheme: " + spec.uri);
            copy = factory.kind == 28 ? new ByteArrayOutputStream() : null;
            return upstream.open(spec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = upstream.read(buffer, offset, length);
            if (copy != null && read > 0) {
                copy.write(buffer, offset, read);
                // The first bytes tell whether the body is WebVTT.
                if (copy.size() > 4 << 20 || copy.size() >= 12 && copy.size() - read < 12
                        && !WebvttParser.isWebVtt(copy.toByteArray(), 12)) copy = null;
            }
            return read;
        }

        @Override
        public Uri getUri() { return upstream.getUri(); }

        @Override
        public void close() throws IOException {
            upstream.close();
            ByteArrayOutputStream body = copy;
            copy = null;
            byte[] bytes = body != null ? body.toByteArray() : null;
            if (bytes == null || !WebvttParser.isWebVtt(bytes, bytes.length)) return;
            List<String> texts = new ArrayList<>();
            new WebvttParser().parse(bytes, cues -> texts.addAll(cues.texts));
            if (!texts.isEmpty()) factory.merger.apply("", texts);
        }
    }
}
