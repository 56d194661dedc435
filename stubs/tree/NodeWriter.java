// Stand-in for the media player library's node writer: keeps the last node put and its position.
package tree;

public class NodeWriter {
    public Object node;
    public long position;

    public void put(Object node, long position) {
        this.node = node;
        this.position = position;
    }
}
