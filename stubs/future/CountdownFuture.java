// Stand-in for the media player library's countdown future (a latch that completes when its count reaches 0): only the members this app calls.
package future;

import java.util.concurrent.CompletableFuture;

public class CountdownFuture extends CompletableFuture<Object> {
    public final Object lock = new Object();
    public boolean cancelled;
    public long remaining;

    public boolean finish() { return complete(null); }

    public boolean fail(Throwable error) { return completeExceptionally(error); }
}
