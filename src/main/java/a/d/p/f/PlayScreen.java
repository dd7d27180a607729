/*
 * Runs the full-screen coloring screen for one picture. onCreateView parses the SVG, loads or
 * creates its SvgData in App, and links an SvgViewer with a horizontal palette, a progress ring,
 * the back button and a confetti view for the end of the game. Hints are counted in App and shown
 * on a badge; with none left, a rewarded video is offered through MainActivity.showReward, which
 * calls back through RewardInterface.reward. An AdMob banner is added on load, and a Unity banner
 * is tried if it fails. On dismiss the library item at pos is refreshed and a full-screen ad is
 * requested.
 */
package a.d.p.f;

import a.d.p.App;
import a.d.p.MainActivity;
import a.d.p.a.BottomColorAdapter;
import a.d.p.a.LibraryAdapter;
import a.d.p.o.CellColor;
import a.d.p.o.ParserHelper;
import a.d.p.o.RewardInterface;
import a.d.p.o.SvgData;
import a.d.p.o.SvgViewer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nex3z.notificationbadge.NotificationBadge;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import nl.dionsegijn.konfetti.KonfettiView;

import xdev.art.paintapp.R;

public class PlayScreen extends DialogFragment implements RewardInterface {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Button backButton, hintButton;
    private BottomColorAdapter mAdapter;
    private CircleProgressView progressView;
    private NotificationBadge badge;
    private String svgname = "";
    private int pos = 0;
    private SvgViewer touchImage = null;
    private ParserHelper helper = new ParserHelper();
    private AdView mAdView;
    /**
     * Holds this fragment so the anonymous listeners below can dismiss it or pass it as the reward
     * callback.
     */
    private DialogFragment rootDialog;
    private KonfettiView viewKonfetti;
    private LibraryAdapter adapter;
    LinearLayout adContainer;
    /**
     * Mirrors the count stored in App; each change is written back with setHint.
     */
    private int hintCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);

        Bundle args = getArguments();
        if (args != null) {
            svgname = args.getString("path", "");
            pos = args.getInt("pos", 0);
        }
        rootDialog = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart so the dialog window fills the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.play, viewGroup, false);

        adContainer = v.findViewById(R.id.adViewPlay);
        progressView = v.findViewById(R.id.remain);
        mAdView = new AdView(v.getContext());
        progressView.setTextSize(40);
        progressView.setTextMode(TextMode.VALUE);
        progressView.setBarWidth(10);
        progressView.setRimWidth(10);
        progressView.setInnerContourSize(0f);
        progressView.setOuterContourSize(1.0f);
        viewKonfetti = v.findViewById(R.id.viewKonfetti);
        viewKonfetti.setVisibility(View.GONE);
        viewKonfetti.setVisibility(View.VISIBLE);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(new String(MainActivity.GAME_ID));
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to a Unity banner when the AdMob banner fails
                UnityBanners.setBannerListener(new UnityBannerListener());
                UnityBanners.loadBanner(MainActivity.mainActivity, "Banner");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The parent check stops the banner being added twice if onAdLoaded fires again.
                if (mAdView.getParent() == null) {
                    adContainer.addView(mAdView);
                }
            }
        });

        backButton = v.findViewById(R.id.backButton);
        hintButton = v.findViewById(R.id.hintButton);
        badge = v.findViewById(R.id.badge);

        hintCount = ((App) MainActivity.mainActivity.getApplicationContext()).getHint();
        // A "+" badge means no hints are left and more can be earned.
        if (hintCount == 0)
            badge.setText("+");
        else
            badge.setNumber(hintCount);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootDialog.dismiss();
            }
        });
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with one hint left, a tap leaves 0, shows the hint, sets the badge to
                // "+" and stores 0 in App.
                if (hintCount > 0) {
                    hintCount -= 1;
                    showHintPosition();
                    if (hintCount == 0)
                        badge.setText("+");
                    else
                        badge.setNumber(hintCount);

                    ((App) MainActivity.mainActivity.getApplicationContext()).setHint(hintCount);
                } else {
                    new AlertDialog.Builder(MainActivity.mainActivity)
                            .setTitle("Free hint")
                            .setMessage("Watch a short video for 3 hint for free")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The amount passed is 0; reward ignores it.
                                    MainActivity.mainActivity.showReward(0, (RewardInterface) rootDialog);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .show();
                }
            }
        });

        helper.parseSVG(svgname, v.getContext());
        SvgData data = ((App) MainActivity.mainActivity.getApplicationContext()).getSvgData(svgname);
        if (data == null) {
            data = new SvgData(svgname);
            data.setListColorCell(helper.getListCellColor());
            ((App) v.getContext().getApplicationContext()).saveSvgData(data);
        }
        // The total is summed from the parser's cell list, as finished colours have left data's
        // list. The filled count is the stored one: the paths that data saved as filled.
        int maxValue = 0;
        int valueFill = data.getListPathFilled().size();
        for (CellColor cellColor : helper.getListCellColor()) {
            maxValue += cellColor.getCounter();
        }
        // Example: cell counters of 3 and 5 with 2 stored paths give a ring at 2 of 8.
        progressView.setMaxValue(maxValue);
        progressView.setValue(valueFill);
        touchImage = v.findViewById(R.id.touchImage);
        mRecyclerView = v.findViewById(R.id.recycle);
        touchImage.setMaxZoom(10.0f);
        touchImage.setMinZoom(0.8f);
        touchImage.setVectorDataCache(helper.getVector(), data);
        mRecyclerView.setHasFixedSize(true);
        // The first remaining colour is preselected; with an empty list no number is chosen.
        if (data.getListColorCell().size() > 0)
            touchImage.setChooseNumer(data.getListColorCell().get(0).getNumber());
        mLayoutManager = new LinearLayoutManager(v.getContext());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BottomColorAdapter(data.getListColorCell(), touchImage);
        mRecyclerView.setAdapter(mAdapter);
        // The link goes both ways: the adapter got the viewer in its constructor, and the viewer
        // now gets the adapter.
        touchImage.setAdapterController(mAdapter);
        touchImage.setPathPos(svgname, pos);
        touchImage.setBackButton(backButton);
        touchImage.setProgressView(progressView);
        touchImage.setCallBackEndGame(viewKonfetti);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The banner goes with the screen's views, so each open releases its own.
        mAdView.destroy();
        super.onDestroyView();
    }

    private void showHintPosition() {
        touchImage.showHint();
    }


    public void setCallBack(LibraryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The refresh runs only if the view was built and a library callback was set; clearing
        // touchImage stops a second dismiss from refreshing again.
        if (touchImage != null && adapter != null) {
            adapter.updateOnThisItem(pos);
            touchImage = null;
        }
        // A full-screen ad is requested on every dismiss, even when no refresh happened.
        MainActivity.mainActivity.showFullAds();
    }


    /**
     * The count is set to 3, not increased; the reward is requested only when it is already zero.
     */
    @Override
    public void reward(int amout) {
        hintCount = 3;
        badge.setNumber(hintCount);
        ((App) MainActivity.mainActivity.getApplicationContext()).setHint(hintCount);
    }

    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Unity banners are added full width and centred in the same container as the AdMob
            // banner.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            adContainer.addView(view, params);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {

        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {
            // Errors are only logged, leaving the container empty.
            Log.d("adsdebug", "load unity ads failed" + message);
        }
    }
}
