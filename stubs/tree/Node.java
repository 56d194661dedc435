// Stand-in for the media player library's node: a type only, no member is called.
package tree;

public class Node {
}
