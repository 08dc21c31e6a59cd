package stubhost;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import zyt.clife.v1.R;
import zyt.clife.v1.ui.FlashActivity;
import zyt.clife.v1.ui.LoadingActivity;
import zyt.clife.v1.ui.MainActivity;

/**
 * The start command (README): stands in for the device. It starts the stub server, launches LoadingActivity
 * under Robolectric as the launcher would, follows each screen the app starts and prints it with the texts it
 * shows. The app's storage is new on every run, so this is a new user: on the first-run guide it does what the
 * user does, pages to the last page and taps its button.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        StubServer.start(StubServer.DEFAULT_PORT);
        Activity screen = Host.launch(LoadingActivity.class, null);
        print(screen);
        for (long waited = 0; waited < 20000 && !(screen instanceof MainActivity); waited += 1000) {
            Activity next = Host.runUntil(screen, MainActivity.class, 1000);
            if (next != screen) {
                screen = next;
                print(screen);
                if (screen instanceof FlashActivity) {
                    finishGuide(screen);
                }
            }
        }
    }

    private static void print(Activity screen) {
        Host.idle(500);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen)) {
            System.out.println("   " + text);
        }
    }

    /** Pages to the guide's last page and taps its button, as the user does. */
    private static void finishGuide(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.view_pager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        Host.idle(500);
        System.out.println("   (user: pages to guide page " + (last + 1) + " and taps its button)");
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button button = pager.getChildAt(i).findViewById(R.id.button);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
    }
}
