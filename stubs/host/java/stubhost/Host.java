package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host under Robolectric: it does what the system does for the app and no more.
 * It lets the main looper's clock run (with real time for the app's network threads), launches each
 * activity the app starts, and reads the texts a screen shows.
 */
public class Host {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    /** Lets the clock and the main looper run for about ms milliseconds. */
    public static void idle(long ms) {
        for (long waited = 0; waited < ms; waited += 50) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Launches an activity as the system would: create, start, resume, visible. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        T activity = controller.setup().get();
        CONTROLLERS.put(activity, controller);
        return activity;
    }

    /**
     * Brings a launched screen to the front again once the screens it started have finished, as the
     * system does: it is paused and stopped (covered), then restarted and resumed.
     */
    public static void back(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().resume();
    }

    /** Ends the launched screens as the system does when the app's process goes (their timers stop with them). */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(CONTROLLERS.values())) {
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
    }

    /** The next activity the app asked the system to start, launched; null if there is none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app from the given screen, launching each activity it starts, until a screen of class target
     * shows (or timeoutMs passes); returns the last screen launched.
     */
    public static Activity runUntil(Activity from, Class<? extends Activity> target, long timeoutMs) {
        Activity current = from;
        for (long waited = 0; waited < timeoutMs && !target.isInstance(current); waited += 50) {
            step();
            Activity started = next();
            if (started != null) {
                current = started;
            }
        }
        return current;
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
