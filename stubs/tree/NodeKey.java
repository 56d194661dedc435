// Stand-in for the media player library's node key: a type only, no member is called.
package tree;

public class NodeKey {
}
