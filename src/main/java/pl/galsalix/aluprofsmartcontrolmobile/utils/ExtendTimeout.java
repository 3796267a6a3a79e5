package pl.galsalix.aluprofsmartcontrolmobile.utils;

/**
 * Counts the given seconds from its creation on its own thread, and again from each extend(). The
 * listener is told when the time passes with no extend(); callbacks come off the UI thread.
 */
public class ExtendTimeout implements Runnable {

    public interface IListener {
        void timeoutOccurred();

        void errorOccurred();
    }

    private final long timeoutMillis;
    private final IListener listener;
    private long deadline;

    public ExtendTimeout(int seconds, IListener listener) {
        this.timeoutMillis = seconds * 1000L;
        this.listener = listener;
        extend();
        new Thread(this).start();
    }

    public synchronized void extend() {
        deadline = System.currentTimeMillis() + timeoutMillis;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                long remaining;
                while ((remaining = deadline - System.currentTimeMillis()) > 0) {
                    wait(remaining);
                }
            }
        } catch (InterruptedException e) {
            listener.errorOccurred();
            return;
        }
        listener.timeoutOccurred();
    }
}
