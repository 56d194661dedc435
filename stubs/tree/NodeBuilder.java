// Stand-in for the media player library's node builder: only the members this app calls.
package tree;

public interface NodeBuilder {
    Object build(NodeTree tree, NodeKey key, int index);
}
