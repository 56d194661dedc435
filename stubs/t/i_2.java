// Stand-in for the media player library's base audio processor: only the members this app calls.
// The audio path configures it (g), queues input (f), reads the output, flushes (h) and resets (j).
package t;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class i_2 {
    private static final ByteBuffer EMPTY = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    private ByteBuffer buffer = EMPTY;
    private ByteBuffer outputBuffer = EMPTY;

    // Returns the output format for the input format, or f_2.e to leave the audio alone.
    public abstract f_2 g(f_2 inputAudioFormat);

    public abstract void f(ByteBuffer inputBuffer);

    public abstract void h();

    public abstract void j();

    // The output of the last f(), handed out once.
    public ByteBuffer getOutput() {
        ByteBuffer output = outputBuffer;
        outputBuffer = EMPTY;
        return output;
    }

    // A cleared buffer of at least size bytes in native order, which becomes the output.
    public ByteBuffer k(int size) {
        if (buffer.capacity() < size) buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        else buffer.clear();
        outputBuffer = buffer;
        return buffer;
    }
}
