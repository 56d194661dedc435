// Stand-in for the media player library's node action: only the members this app calls.
package tree;

public interface NodeAction {
    void writeTo(NodeWriter writer, NodeKey key);
}
