/*
 * Launches the in-app review flow once the review-info request finishes, and records what happened
 * to the flow as an int under requestRateApp in the activity's prefs; RateAppFailureListener
 * writes 3 under the same key.
 */
package app.batterycheck;

import com.alnerel.melrinia.MainActivity;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class RateAppCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity activity;
    public final ReviewManager reviewManager;

    public RateAppCompleteListener(MainActivity mainActivity, ReviewManager manager) {
        this.activity = mainActivity;
        this.reviewManager = manager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> requestTask) {
        // An unsuccessful request writes nothing and launches no flow; getResult is read only
        // after this check.
        if (requestTask.isSuccessful()) {
            Task<Void> flowTask = this.reviewManager.launchReviewFlow(this.activity, requestTask.getResult());
            // Failure stores 1, successful completion stores 10, cancellation stores 0.
            flowTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                @Override
                public final void onFailure(Exception exc) {
                    RateAppCompleteListener.this.activity.prefs.putInt2("requestRateApp", 1);
                }
            });
            flowTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public final void onComplete(Task<Void> task) {
                    // Completion listeners also fire on failure and cancellation, so this check
                    // keeps success from being recorded over the 1 or 0 written by the other
                    // listeners.
                    if (task.isSuccessful()) RateAppCompleteListener.this.activity.prefs.putInt2("requestRateApp", 10);
                }
            });
            flowTask.addOnCanceledListener(new OnCanceledListener() {
                @Override
                public final void onCanceled() {
                    RateAppCompleteListener.this.activity.prefs.putInt2("requestRateApp", 0);
                }
            });
        }
    }
}
