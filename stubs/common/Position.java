// Stand-in for the media player library's position info: a type only, no member is called.
package common;

public class Position {
}
