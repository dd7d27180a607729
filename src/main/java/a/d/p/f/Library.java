/*
 * Builds the tabbed library: one GridFragment per name in listFolder, each given the folder as
 * "path" and a 1-based "id". The fragments are collected in a ViewPagerAdapter, and
 * setupWithViewPager names the tabs from that adapter. setupViewPager runs in both onCreate and
 * onCreateView.
 */
package a.d.p.f;

import a.d.p.a.ViewPagerAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import xdev.art.paintapp.R;

public class Library extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private String[] listFolder = {"design1", "design2", "design3", "design4", "design5", "design6", "design7", "design8"};

    public Library() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.tab2_layout, container, false);

        viewPager = v.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        tabLayout = v.findViewById(R.id.tabs);
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    private void setupViewPager() {
        // The activity's support fragment manager is used, not a child manager of this fragment.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        // Counting starts at 1, so "design1" gets id 1 and "design8" gets id 8.
        int i = 1;
        for (String folder : listFolder) {
            GridFragment rv = new GridFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", folder);
            bundle.putInt("id", i);
            rv.setArguments(bundle);
            i++;
            // The tab title is the lowercased folder name, which here equals the name itself.
            adapter.addFragment(rv, folder.toLowerCase());
        }
    }

}
