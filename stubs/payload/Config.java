// Stand-in for the media player library's config argument: only the members this app calls.
package payload;

public interface Config {
}
