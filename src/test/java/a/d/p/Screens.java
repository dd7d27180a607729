/*
 * Starts MainActivity under Robolectric and drives it as a user would: tapping library grid cells,
 * opening an artwork and choosing options-menu items. Every action ends in settle(), so background
 * work and the callbacks it posts to the main looper have run before a test checks state. start()
 * must come first. It clears FileProvider's static root cache before building the activity, and
 * every other helper takes the activity it returned. Fragments are looked up by their tags, so
 * these helpers break if the pager's or the app's tag scheme changes.
 */
package a.d.p;

import android.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import xdev.art.paintapp.R;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, from MainActivity, for the tests.
 */
public class Screens {

    public static MainActivity start() {
        // FileProvider keeps its roots in a static map, which would point at an earlier test's
        // folders.
        try {
            // sCache is a private static field of the support FileProvider, reached by reflection.
            // If it is renamed, this throws NoSuchFieldException, which is rethrown below as a
            // RuntimeException.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // The field is private, so access must be opened before get(null) can read the static
            // map.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // setup() runs create, start, resume and visible, so the views are attached and laid out
        // before settle() lets the first thumbnails arrive.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Lets background tasks finish and runs three seconds of the main looper.
     */
    public static void settle() {
        // 60 rounds of 5 ms real sleep plus 50 ms of looper time give 60 x 50 = 3000 ms on the
        // main looper's clock. Background threads get at least 300 ms of wall time to post their
        // results.
        for (int i = 0; i < 60; i++) {
            try {
                // idleFor only advances Robolectric's clock, so a real sleep is what gives
                // background threads time to run.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The grid of a library tab (0 is design1).
     */
    public static RecyclerView grid(MainActivity activity, int tab) {
        // The pager's fragments are tagged android:switcher:<pager id>:<position>. A tab that was
        // never created gives null here, and then a NullPointerException on getView().
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
    }

    public static void click(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // cells already on screen can be clicked.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /**
     * Opens an artwork of a tab as a user does, and gives the screen it opened.
     */
    public static Fragment open(MainActivity activity, int tab, int position) {
        click(grid(activity, tab), position);
        // The artwork screen goes into the framework fragment manager, not the support one, under
        // txn_tag. This gives null if the click opened nothing.
        return activity.getFragmentManager().findFragmentByTag("txn_tag");
    }

    public static void selectMenu(MainActivity activity, String title) {
        // The activity fills a RoboMenu as it would the action bar's menu. Every item whose title
        // matches is then selected, so a duplicated title fires twice and an unknown title does
        // nothing.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(title))
                activity.onOptionsItemSelected(menu.getItem(i));
        }
        settle();
    }
}
