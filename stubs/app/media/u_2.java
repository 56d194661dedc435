// Stand-in for the media player library's EBML element processor: a type only, no member is called.
package app.media;

public interface u_2 {
}
