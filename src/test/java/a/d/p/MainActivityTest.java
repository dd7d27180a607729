/*
 * Drives the app under Robolectric, with each test starting the activity through the Screens
 * helpers and checking one flow. The flows are the library's tabs and grid, the store-link cell
 * with and without a store app, a locked artwork behind a rewarded video, My works with saved
 * progress, and the privacy dialog. The tests depend on the shipped assets: eight design folders,
 * and configs.json holding one cell in the first tab.
 */
package a.d.p;

import a.d.p.f.BaseDialog;
import a.d.p.f.PlayScreen;
import a.d.p.f.PrivacyDialog;
import a.d.p.o.SvgData;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import xdev.art.paintapp.R;

import static a.d.p.Screens.click;
import static a.d.p.Screens.grid;
import static a.d.p.Screens.selectMenu;
import static a.d.p.Screens.settle;
import static a.d.p.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void opensOnLibraryWithATabOfThumbnailsPerFolder() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // One tab per design folder; the eighth is titled design8.
        assertEquals(8, tabs.getTabCount());
        assertEquals("design8", tabs.getTabAt(7).getText().toString());
        RecyclerView grid = grid(activity, 0);
        // 1.svg, 3.svg and the store-link cell of configs.json.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 0 is an artwork whose thumbnail must already be drawn.
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.richpath);
        assertNotNull(thumbnail.getDrawable());
        // The store-link cell shows its icon with no spinner over it.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void storeLinkCellOpensTheStoreOrElseItsWebPage() {
        MainActivity activity = start();
        click(grid(activity, 0), 2);
        // With nothing blocking it, the first tap starts the market scheme with the package name
        // from configs.json.
        assertEquals("market://details?id=com.example.coloring.puzzle",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // No store app: only a browser takes the https page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.coloring.puzzle"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https intent gets a resolver.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(grid(activity, 0), 2);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.coloring.puzzle",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void lockedArtworkOpensAfterTheRewardedVideo() {
        MainActivity activity = start();
        click(grid(activity, 0), 1);
        // Tapping a locked artwork first shows a question dialog, not the play screen.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("play"));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        PlayScreen play = (PlayScreen) activity.getFragmentManager().findFragmentByTag("play");
        // The play screen receives the tapped artwork's asset path in its arguments.
        assertEquals("design1/3.svg", play.getArguments().getString("path"));
        assertTrue(play.getDialog().isShowing());
    }

    @Test
    public void myWorksListsArtworksWithProgressAndRendersThem() {
        MainActivity activity = start();
        ((App) activity.getApplication()).saveSvgData(new SvgData("design2/4.svg"));
        selectMenu(activity, "My works");
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getView();
        assertEquals(1, grid.getAdapter().getItemCount());
        // The rendered thumbnail is also written under images in the cache directory, named after
        // the artwork with a JPEG suffix.
        assertTrue(new File(activity.getCacheDir(), "images/design2/4.svg.JPEG").exists());
        assertNotNull(((ImageView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.richpath)).getDrawable());

        // Saved with an empty colour list, it opens in the preview.
        click(grid, 0);
        BaseDialog preview = (BaseDialog) activity.getFragmentManager().findFragmentByTag("txn_tag");
        // Closes the preview. Back then pops My works off the stack, and the hidden Library shows
        // again with its first tab.
        preview.getView().findViewById(R.id.btCancle).performClick();
        activity.onBackPressed();
        settle();
        assertTrue(grid(activity, 0).isShown());
    }

    @Test
    public void privacyPolicyShowsFromTheMenu() {
        MainActivity activity = start();
        selectMenu(activity, "Privacy policy");
        PrivacyDialog dialog = (PrivacyDialog) activity.getFragmentManager().findFragmentByTag("privacy");
        // The dialog's root view is the policy text itself.
        assertTrue(((TextView) dialog.getView()).getText().toString().startsWith("Privacy policy"));
    }
}
