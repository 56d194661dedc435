// Stand-in for the media player library's session result: a type only, no member is called.
package common;

public class SessionResult {
}
