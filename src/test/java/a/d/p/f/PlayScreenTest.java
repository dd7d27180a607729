/*
 * Runs the play screen end to end from a freshly started activity. Each test opens the first
 * artwork of tab 0 and taps drawing coordinates, which tap() maps to view pixels. It then checks
 * App's SvgData, the palette, the progress rings, the stored preferences and the written files.
 * Every touch and click ends in settle(), so asynchronous fills, saves and ad callbacks have
 * landed before the assertions. openPlay() resets the screen, play and viewer fields whenever the
 * screen is reopened, because the old views belong to a removed fragment.
 */
package a.d.p.f;

import a.d.p.App;
import a.d.p.MainActivity;
import a.d.p.o.SvgData;
import a.d.p.o.SvgViewer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import xdev.art.paintapp.R;

import static a.d.p.Screens.open;
import static a.d.p.Screens.settle;
import static a.d.p.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play screen and the finished-artwork preview, opened from the library as a user does.
 * design1/1.svg (300 x 300) has blocks b1 (circle at 50,75) and b4 (square at 50,225) of colour 1,
 * b2 (triangle at 150,75) and b5 (circle at 150,225) of colour 2, b3 (diamond at 250,75) of
 * colour 3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayScreenTest {
    private static final String NAME = "design1/1.svg";

    private MainActivity activity;
    private PlayScreen screen;
    private View play;
    private SvgViewer viewer;

    private void openPlay() {
        // Tab 0, position 0 is the artwork NAME refers to. The cast fails once that artwork is
        // finished, because a preview opens instead.
        screen = (PlayScreen) open(activity, 0, 0);
        play = screen.getView();
        // touchImage is the SvgViewer that all taps and drags below are sent to.
        viewer = play.findViewById(R.id.touchImage);
    }

    /**
     * Taps the drawing point x, y, at the viewer's first zoom, or the view's centre when x < 0.
     */
    private void tap(float x, float y) {
        // Assumes the 300-unit drawing is centred and fitted to the view. On a 600 x 800 view the
        // scale is 2, so point 50,75 lands at 300 + (50 - 150) x 2 = 100 and 400 + (75 - 150) x 2
        // = 250. x alone picks the centre case for both axes.
        float vx = viewer.getWidth() / 2f + (x < 0 ? 0 : (x - 150) * scale());
        float vy = viewer.getHeight() / 2f + (x < 0 ? 0 : (y - 150) * scale());
        drag(vx, vy, vx, vy);
    }

    private float scale() {
        // Fitting the square drawing uses the smaller side, so the whole drawing stays visible.
        return Math.min(viewer.getWidth(), viewer.getHeight()) / 300f;
    }

    /**
     * A finger down at view point x, y and up at toX, toY.
     */
    private void drag(float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, 25 ms apart. When start and end are equal the move
        // covers no distance, and tap() relies on the viewer treating that as a tap.
        viewer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(now, now + 25, MotionEvent.ACTION_MOVE, toX, toY, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    private SvgData data() {
        // Read fresh from App each time, which keeps the artwork's state by name, so assertions
        // see what the screen changed.
        return ((App) activity.getApplication()).getSvgData(NAME);
    }

    private CircleProgressView paletteRing(int position) {
        RecyclerView palette = play.findViewById(R.id.recycle);
        // The palette's item views are the rings themselves. Position 2 is colour 3, as the
        // palette test shows.
        return (CircleProgressView) palette.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void tapFillsOnlyRegionsOfTheChosenNumberAndSavesThem() {
        activity = start();
        openPlay();
        // Number 1 is chosen at the start, so b2 (colour 2) stays empty. The point 5,150 is
        // expected to fill nothing either.
        tap(150, 75);
        tap(5, 150);
        assertTrue(data().getListPathFilled().isEmpty());

        tap(50, 75);
        // getListPathFilled is a map, and only its values, the block names, are compared.
        assertEquals(Arrays.asList("b1"), new ArrayList<>(data().getListPathFilled().values()));
        // Cell 0 is colour 1, which has two blocks (b1 and b4), so one of them is filled.
        assertEquals(1, data().getListColorCell().get(0).getFilled());
        assertEquals(1f, ((CircleProgressView) play.findViewById(R.id.remain)).getValue(), 0);
        assertEquals(1f, paletteRing(0).getValue(), 0);
        // The fill is stored in the svg preferences under the artwork's name, as a string holding
        // the block names.
        assertTrue(activity.getSharedPreferences("svg", 0).getString(NAME, "").contains("b1"));

        // Reopened, the screen shows the saved fill.
        play.findViewById(R.id.backButton).performClick();
        // Lets the back navigation remove the fragment before the artwork is opened again.
        settle();
        // Reopening replaces screen, play and viewer with the new fragment's views.
        openPlay();
        assertEquals(1f, ((CircleProgressView) play.findViewById(R.id.remain)).getValue(), 0);
    }

    @Test
    public void finishingColoursEmptiesThePaletteClosesAndOpensThePreview() {
        activity = start();
        openPlay();
        tap(50, 75);
        // With both colour-1 blocks filled, colour 1 leaves the palette: three colours become two
        // and the chosen number moves on to 2.
        tap(50, 225);
        RecyclerView palette = play.findViewById(R.id.recycle);
        assertEquals(2, palette.getAdapter().getItemCount());
        assertEquals(2, SvgViewer.chooseNumer);

        tap(150, 75);
        tap(150, 225);
        tap(250, 75);
        // After all five blocks no colour remains. The screen removes itself and writes a JPEG of
        // the artwork, named after the svg file, to the cache images folder.
        assertTrue(data().getListColorCell().isEmpty());
        assertFalse(screen.isAdded());
        assertTrue(new File(activity.getCacheDir(), "images/1.svg.JPEG").exists());
        // The same artwork now opens the finished preview, a BaseDialog, instead of a PlayScreen.
        assertTrue(open(activity, 0, 0) instanceof BaseDialog);
    }

    @Test
    public void paletteChoosesTheNumberAndADragPans() {
        activity = start();
        openPlay();
        // Colour 3 has a single block, b3.
        paletteRing(2).performClick();
        assertEquals(3, SvgViewer.chooseNumer);
        // Dragged left by 100 and down by 75 drawing units, the centre shows 250,75: b3.
        float x = viewer.getWidth() / 2f, y = viewer.getHeight() / 2f;
        // Each drag starts at the centre and is converted with scale(), so it assumes the zoom is
        // still the first one.
        drag(x, y, x - 100 * scale(), y);
        drag(x, y, x, y + 75 * scale());
        // A negative x taps the view's centre, which now shows b3.
        tap(-1, -1);
        assertEquals(Arrays.asList("b3"), new ArrayList<>(data().getListPathFilled().values()));
    }

    @Test
    public void hintsAreSpentAndARewardedVideoGivesThree() {
        activity = start();
        openPlay();
        TextView badge = play.findViewById(R.id.badge);
        // With no hints left the badge shows + instead of a number.
        assertEquals("+", badge.getText().toString());
        // Without hints the button asks in an AlertDialog to watch a rewarded video. The UnityAds
        // stub reports it COMPLETED through the main looper, and clickPositive's settle() runs
        // that report, granting three hints.
        play.findViewById(R.id.hintButton).performClick();
        clickPositive();
        assertEquals("3", badge.getText().toString());

        play.findViewById(R.id.hintButton).performClick();
        // A second press spends a hint without any dialog: 3 becomes 2, both in the badge and in
        // App.
        assertEquals("2", badge.getText().toString());
        assertEquals(2, ((App) activity.getApplication()).getHint());
        // The hint zooms onto b1, now at the centre of the view.
        tap(-1, -1);
        assertEquals(Arrays.asList("b1"), new ArrayList<>(data().getListPathFilled().values()));
    }

    @Test
    public void bannerFallsBackToTheUnityBanner() {
        activity = start();
        openPlay();
        LinearLayout ads = play.findViewById(R.id.adViewPlay);
        // The AdView stub always fails with no fill, so the screen falls back to a Unity banner.
        // That banner's stub view is a TextView reading Ad, and it is expected as the bar's first
        // child.
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void previewSharesAndSavesWithPermission() {
        // Saved with an empty colour list: a finished artwork.
        ((App) RuntimeEnvironment.getApplication()).saveSvgData(new SvgData(NAME));
        activity = start();
        // The finished artwork opens the preview, whose root view holds the buttons.
        View preview = open(activity, 0, 0).getView();

        preview.findViewById(R.id.btShare).performClick();
        // Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The image is written as shared_image.png and served through the FileProvider.
        assertEquals("content://xdev.art.paintapp/images/shared_image.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        preview.findViewById(R.id.btSave).performClick();
        // Without the permission, saving only requests it and writes nothing, so the folder is
        // still absent.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        File folder = new File(Environment.getExternalStorageDirectory(), "AwesomeDesign");
        assertFalse(folder.exists());

        // Once the permission is granted, the same button saves at once, shows a toast and writes
        // one file named Anime plus digits.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.findViewById(R.id.btSave).performClick();
        assertEquals("Download anime success!!!", ShadowToast.getTextOfLatestToast());
        // list() gives null for a missing folder, so this also fails if nothing was saved.
        assertTrue(folder.list()[0].matches("Anime\\d+\\.png"));

        preview.findViewById(R.id.btCancle).performClick();
        settle();
        // Cancel closes the preview, leaving no fragment under txn_tag.
        assertNull(activity.getFragmentManager().findFragmentByTag("txn_tag"));
    }
}
