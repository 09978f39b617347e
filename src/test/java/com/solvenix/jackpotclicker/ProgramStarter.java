package com.solvenix.jackpotclicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;



import com.solvenix.jackpotclicker.app.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android does: the launcher activity named by the manifest, whose
 * background start-up builds the AppManager from the shipped assets, then the activity it starts.
 */
public final class ProgramStarter {

    private ProgramStarter() {
    }

    public static MainActivity startMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = build(launch).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                sleep();
            }
        }
        if (next == null) {
            throw new AssertionError("the launcher activity started nothing");
        }
        return (MainActivity) build(next).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> build(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (ActivityController<Activity>) Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
