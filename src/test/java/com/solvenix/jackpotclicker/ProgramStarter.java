package com.solvenix.jackpotclicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.owncases.standin.MyApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android does: the launcher activity named by the manifest, whose
 * background start-up builds the AppManager from the shipped assets, then the activity it starts.
 * Also the steps many tests share: a menu tile tapped, an item looked up, the myApi stand-in.
 */
public final class ProgramStarter {

    private ProgramStarter() {
    }

    public static MainActivity startMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = build(launch).setup().get();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return (MainActivity) build(next[0]).setup().get();
    }

    /** Runs what the main thread has queued now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main thread's clock on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds: for work on background threads (AsyncTask, HTTP). */
    public static void runUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            sleep();
        }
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

    /**
     * Opens one of the main screen's menus (activity::onClickCasino, onClickCases, onClickSpecial,
     * onClickInventory) and taps its tile at position; the clock runs millis after each step
     * (0: only what is queued now).
     */
    public static void openMenuTile(MainActivity activity, Consumer<View> menu, int position, long millis) {
        menu.accept(null);
        advance(millis);
        clickTile(activity, position);
        advance(millis);
    }

    /** Taps the tile at position of the menu grid on screen, then runs what that queued. */
    public static void clickTile(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** The catalogue's item with that code. */
    public static Item item(MainActivity activity, String code) {
        for (Item item : activity.getAppManager().getItemDao().getList()) {
            if (code.equals(item.code)) {
                return item;
            }
        }
        throw new AssertionError("no item " + code);
    }

    /**
     * Starts the myApi stand-in and points the DAO at it through the root property. The DAO keeps
     * its client in a static built on first use; a new server needs a new one.
     */
    public static MyApiServer startMyApi(String rootProperty, Class<?> dao) throws Exception {
        MyApiServer server = MyApiServer.start(0);
        System.setProperty(rootProperty, server.getRootUrl());
        forgetClient(dao);
        return server;
    }

    /** Stops what startMyApi started and undoes what it set. */
    public static void stopMyApi(MyApiServer server, String rootProperty, Class<?> dao) throws Exception {
        server.stop();
        System.clearProperty(rootProperty);
        forgetClient(dao);
    }

    private static void forgetClient(Class<?> dao) throws Exception {
        Field api = dao.getDeclaredField("myApiService");
        api.setAccessible(true);
        api.set(null, null);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
