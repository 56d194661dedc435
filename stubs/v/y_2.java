// Stand-in for the media player library's handler wrapper: only the members this app calls.
package v;

import android.os.Handler;

public class y_2 {
    public final Handler a;

    public y_2(Handler handler) { a = handler; }

    public boolean c(Runnable task) { return a.post(task); }

    public Message a(int what, Object obj) { return new Message(a.obtainMessage(what, obj)); }

    public static final class Message {
        private final android.os.Message message;

        Message(android.os.Message message) { this.message = message; }

        public void b() { message.sendToTarget(); }
    }
}
