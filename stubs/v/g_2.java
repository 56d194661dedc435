// Stand-in for the media player library's condition variable: only the members this app calls.
package v;

public class g_2 {
    private final Clock clock;
    private boolean isOpen;

    public g_2(Clock clock) { this.clock = clock; }

    public synchronized void open() {
        isOpen = true;
        notifyAll();
    }

    // Waits up to timeoutMs for open(), not stopped by interrupts; true if it was opened.
    public synchronized boolean c(long timeoutMs) {
        long now = clock.elapsedRealtime(), end = now + timeoutMs;
        boolean interrupted = false;
        while (!isOpen && now < end) {
            try {
                wait(end - now);
            } catch (InterruptedException e) {
                interrupted = true;
            }
            now = clock.elapsedRealtime();
        }
        if (interrupted) Thread.currentThread().interrupt();
        return isOpen;
    }
}
