// Stand-in for the media player library's node factory: only the members this app calls.
package tree;

public interface NodeFactory {
    Object create(NodeKey key, NodeWriter writer, int flags);
}
