/*
 * A Runnable whose run() does nothing when executed or posted.
 */
package app.batterycheck;

public final class EmptyRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
