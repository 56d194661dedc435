// Stand-in for the media player library's controller info: a type only, no member is called.
package session;

public class ControllerRef {
}
