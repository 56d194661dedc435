// Stand-in for the media player library's HTTP data source factory: only the members this app
// uses. Its sources read over HttpURLConnection.
package o1;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Hands out sources that each open one HTTP connection with the factory's User-Agent, timeouts and
 * redirect setting, follow redirects themselves and then stream the body. Unlike the library's
 * HTTP source, these request the whole resource with no byte range, extra headers or request body.
 * A status outside 2xx raises an exception that carries only the code, not the response headers or
 * body.
 */
public final class e_2 implements DataSource.Factory {
    /** The User-Agent header. */
    public String l;
    /** Whether a redirect may switch between http and https. */
    public boolean j;
    /** The connect timeout, ms. */
    public int h = 8000;
    /** The read timeout, ms. */
    public int i = 8000;

    /** kind 1: the factory with default settings. */
    public e_2(int kind) {
    }

    @Override
    public DataSource createDataSource() { return new Source(l, j, h, i); }

    /** The server answered with a status outside 2xx. */
    public static final class InvalidResponseCodeException extends IOException {
        InvalidResponseCodeException(int code) { super("Response code: " + code); }
    }

    private static final class Source implements DataSource {
        private final String userAgent;
        private final boolean crossProtocolRedirects;
        private final int connectTimeout, readTimeout;
        private HttpURLConnection connection;
        private InputStream stream;
        private Uri uri;

        Source(String userAgent, boolean crossProtocolRedirects, int connectTimeout, int readTimeout) {
            this.userAgent = userAgent;
            this.crossProtocolRedirects = crossProtocolRedirects;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }

        @Override
        public long open(DataSpec spec) throws IOException {
            URL url = new URL(spec.uri.toString());
            // Redirects are followed here, at most 20, so that a change of protocol can be checked.
            for (int redirects = 0; ; redirects++) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code < 300 || code > 308 || code == 304 || code == 305 || location == null) {
                    if (code < 200 || code > 299) {
                        connection.disconnect();
                        throw new InvalidResponseCodeException(code);
                    }
                    break;
                }
                connection.disconnect();
                URL next = new URL(url, location);
                if (redirects == 20 || !next.getProtocol().equals("http") && !next.getProtocol().equals("https")
                        || !crossProtocolRedirects && !next.getProtocol().equals(url.getProtocol()))
                    throw new IOException("Redirect not followed: " + next);
                url = next;
            }
            uri = Uri.parse(url.toString());
            stream = connection.getInputStream();
            return connection.getContentLengthLong();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return length == 0 ? 0 : stream.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() { return uri; }

        @Override
        public void close() throws IOException {
            try {
                if (stream != null) stream.close();
            } finally {
                if (connection != null) connection.disconnect();
                stream = null;
                connection = null;
                uri = null;
            }
        }
    }
}
