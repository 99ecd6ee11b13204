/*
 * Builds the main screen's view: it inflates activity_main, finds the tab host, scan icon and
 * toolbar, and fills a FragmentTabHost with three TabItems for the home, local album and mine
 * fragments. The selected tab index is kept in DuJApplication.mCurrentTab, so it is restored
 * whenever the tabs are rebuilt and updated on every tab change. Tapping the scan icon starts
 * ScanActivity for a result under BIND_DEVICE, and MainActivity.onActivityResult handles that
 * result. The constructor must run before initView, and initView before getEnterScan or
 * setToolBarGone.
 */
package com.baidu.mirrorid.ui.main;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.ui.bind.ScanActivity;
import com.baidu.mirrorid.ui.main.album.LocalAlbumFragment;
import com.baidu.mirrorid.ui.main.home.HomeFragment;
import com.baidu.mirrorid.ui.main.mine.MineFragment;

import java.util.ArrayList;
import java.util.List;

public class MainViewImpl implements MainContract.MainView,View.OnClickListener{
    /**
     * Request code that MainActivity.onActivityResult checks to recognise the scan result.
     */
    static final int BIND_DEVICE = 16;
    private AppCompatActivity context;
    private List<TabItem> itemList;
    private FragmentTabHost fragmentTabHost;
    private ImageView mScanEn;
    private Toolbar mToolBar;
    private View viewRoot;

    MainViewImpl(MainActivity mainActivity, ViewGroup container) {
        context = mainActivity;
        // Inflated without attaching, so the caller decides where the root goes.
        viewRoot = LayoutInflater.from(mainActivity)
                .inflate(R.layout.activity_main, container,false);
    }

    /**
     * The tab list must exist before initTabHost walks it.
     */
    private void initData() {
        initTabData();
        initTabHost();
    }

    @Override
    public void setPresenter(MainContract.HomePresenter presenter) {

    }

    private void initTabData() {
        itemList = new ArrayList<>();
        itemList.add(new TabItem(R.drawable.main_home_normal, R.drawable.main_home_pressed, R.string.main_home,
                HomeFragment.class, context));
        itemList.add(new TabItem(R.drawable.local_album_normal, R.drawable.local_album_pressed,R.string.local_album,
                LocalAlbumFragment.class, context));
        itemList.add(new TabItem(R.drawable.main_mine_normal, R.drawable.main_mine_pressed,R.string.main_mine,
                MineFragment.class, context));

    }

    private void initTabHost() {
        // setup must come before any addTab; tab fragments are placed in the
        // android.R.id.tabcontent container.
        fragmentTabHost.setup(context, context.getSupportFragmentManager(),
                android.R.id.tabcontent);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < itemList.size(); i++) {
            TabItem itemView = itemList.get(i);
            // Each tab's tag is its title string, which the change listener below uses to map
            // tabId back to a TabItem.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(itemView.getTitleString())
                    .setIndicator(itemView.getView());
            fragmentTabHost.addTab(tabSpec, itemView.getFragmentClass(), null);
            // getChildAt(i) is the indicator that was just added, because tabs are added in list
            // order.
            fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(
                    context.getResources().getColor(android.R.color.white));
            // Example: if mCurrentTab is 1, the local album tab is selected and its icon switches
            // to the pressed image.
            if (i == DuJApplication.getInstance().mCurrentTab) {
                fragmentTabHost.setCurrentTab(i);
                itemView.setChecked(true);
            }
        }
        // The listener is set only after the loop, so the setCurrentTab above does not trigger it;
        // that is why the initial tab is marked checked by hand.
        fragmentTabHost.setOnTabChangedListener(tabId -> {
            for (int i = 0; i < itemList.size(); i++) {
                TabItem tabItem = itemList.get(i);
                // Matching is by title, so every tab except the selected one is set unchecked, and
                // the selected index is saved for the next rebuild.
                if (tabId.equals(tabItem.getTitleString())) {
                    tabItem.setChecked(true);
                    DuJApplication.getInstance().mCurrentTab = i;
                } else {
                    tabItem.setChecked(false);
                }
            }
        });

    }

    ImageView getEnterScan() {
        return mScanEn;
    }

    @Override
    public View getRootView() {
        return viewRoot;
    }

    @Override
    public void initView() {
        // These lookups must come before initData, which uses fragmentTabHost.
        fragmentTabHost = viewRoot.findViewById(android.R.id.tabhost);
        mScanEn = viewRoot.findViewById(R.id.entry_scan);
        mToolBar = viewRoot.findViewById(R.id.toolbar);

        mScanEn.setOnClickListener(this);

        initData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.entry_scan) {
            Intent scanIntent = new Intent(context, ScanActivity.class);
            context.startActivityForResult(scanIntent, BIND_DEVICE);
        }
    }

    void setToolBarGone(boolean gone) {
        mToolBar.setVisibility(gone ? View.GONE : View.VISIBLE);
    }
}
