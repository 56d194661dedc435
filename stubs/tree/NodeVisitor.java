// Stand-in for the media player library's node visitor: only the members this app calls.
package tree;

public interface NodeVisitor {
    void visit(Node node, int index);
}
