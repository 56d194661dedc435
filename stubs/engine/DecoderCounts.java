// Stand-in for the media player library's decoder counters: only the members this app calls.
package engine;

public class DecoderCounts {
    public int droppedBuffers;
    public int renderedBuffers;
}
