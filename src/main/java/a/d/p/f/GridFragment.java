/*
 * Fills one library page with a two-column grid of pictures. In onAttach, a "path" argument makes
 * the page list the asset files in that folder and keep its id. Without it, the page shows the
 * saves from App with an empty path prefix. onCreateView hands the prefix, names and id to a
 * LibraryAdapter. canRemove can be called before or after the view exists: the flag is kept and
 * applied when the adapter is built, or applied at once if the adapter exists.
 */
package a.d.p.f;

import a.d.p.App;
import a.d.p.a.LibraryAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import xdev.art.paintapp.R;

public class GridFragment extends Fragment {
    private Context context;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LibraryAdapter mAdapter;
    private String pathData = "";
    private String[] mLevels;
    private boolean canRemove = false;
    /**
     * Stays -1 for the saved-pictures page or when no "id" is given.
     */
    private int id = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null && getArguments().getString("path") != null) {
            pathData = getArguments().getString("path");
            id = getArguments().getInt("id", -1);
            try {
                // If listing fails, mLevels stays null and reaches the adapter as null.
                mLevels = getActivity().getAssets().list(pathData);
            } catch (IOException e) {
            }
            // The slash turns the folder into a prefix, e.g. "design1" becomes "design1/"; the
            // saved page uses "" instead.
            pathData += "/";
        } else {
            pathData = "";
            mLevels = ((App) getActivity().getApplicationContext()).getAllSave();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) layoutInflater.inflate(R.layout.group, viewGroup, false);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setDrawingCacheEnabled(true);

        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mLayoutManager = new GridLayoutManager(getActivity(), 2);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LibraryAdapter(getContext(), pathData, mLevels, id);
        if (canRemove)
            mAdapter.setCanRemove();
        mRecyclerView.setAdapter(mAdapter);
        return mRecyclerView;
    }

    public void canRemove() {
        canRemove = true;
        if (mAdapter != null) {
            mAdapter.setCanRemove();
        }
    }

}
