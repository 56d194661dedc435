// Stand-in for the media player library's session result: only the members this app calls.
package session;

public class ResultInfo {
    public final int code;

    public ResultInfo(int code) { this.code = code; }
}
