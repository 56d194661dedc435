// Stand-in for the media player library's media metrics listener, the owner of its callbacks: a type only, no member is called.
package app.media;

public class MetricsListener {
}
