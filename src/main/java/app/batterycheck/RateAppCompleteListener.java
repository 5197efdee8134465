package app.batterycheck;

import android.content.Intent;

import com.alnerel.melrinia.MainActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

/**
 * Launches the in-app review flow once review info arrives and records its outcome under
 * "requestRateApp".
 */
public final class RateAppCompleteListener implements z5.d_2<k7.b_2> {
    public final MainActivity activity;
    public final k7.f_2 reviewManager;

    public RateAppCompleteListener(MainActivity mainActivity, k7.f_2 manager) {
        this.activity = mainActivity;
        this.reviewManager = manager;
    }

    @Override
    public final void i(z5.g_2<k7.b_2> requestTask) {
        z5.t_2<Void> flowTask;
        // An unsuccessful request leaves the stored state unchanged.
        if (requestTask.k()) {
            k7.b_2 reviewInfo = requestTask.h();
            k7.f_2 manager = this.reviewManager;
            if (reviewInfo.c()) {
                // When the review info reports true here the flow is treated as already finished,
                // with a completed task and no UI.
                flowTask = new z5.t_2<>();
                flowTask.o(null);
            } else {
                Intent intent = new Intent(this.activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                intent.putExtra("window_flags", this.activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                z5.h_2 completionSource = new z5.h_2();
                // The result receiver completes the task source, so flowTask ends when the wrapper
                // activity reports back.
                intent.putExtra("result_receiver", new k7.e_2(manager.b, completionSource));
                this.activity.startActivity(intent);
                flowTask = completionSource.a;
            }
            // Failure stores 1, completion stores 10, cancellation stores 0.
            flowTask.c(z5.i_2.a, new z5.e_2() {
                @Override
                public final void c(Exception exc) {
                    RateAppCompleteListener.this.activity.prefs.putInt2("requestRateApp", 1);
                }
            });
            flowTask.m(new z5.d_2<Void>() {
                @Override
                public final void i(z5.g_2<Void> task) {
                    RateAppCompleteListener.this.activity.prefs.putInt2("requestRateApp", 10);
                }
            });
            flowTask.l(new z5.c_2() {
                @Override
                public final void a() {
                    RateAppCompleteListener.this.activity.prefs.putInt2("requestRateApp", 0);
                }
            });
        }
    }
}
