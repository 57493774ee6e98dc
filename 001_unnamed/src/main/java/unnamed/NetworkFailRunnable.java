package unnamed;

import android.os.Handler;

/** Reports a failed network probe to the ping loop's handler as message 1 (reconnect or log out). */
public class NetworkFailRunnable implements Runnable {
    private final Handler handler;

    public NetworkFailRunnable(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
    }
}
