package app.batterycheck;

import android.app.Activity;

/**
 * A piece of work for a screen: execute() runs doInBackground on a new thread, then onFinished on
 * the activity's UI thread.
 */
public abstract class BackgroundTask {
    public final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void doInBackground();

    public abstract void onFinished();

    /**
     * onFinished runs only after doInBackground returns. If doInBackground throws, the thread ends
     * and onFinished never runs.
     */
    public final void execute() {
        new Thread(() -> {
            doInBackground();
            this.activity.runOnUiThread(this::onFinished);
        }).start();
    }
}
