/*
 * Shows a three-page first-run tutorial in a ViewPager, with three indicator images tracking the
 * current page. initView binds the views and attaches the adapter, then initViewList fills the
 * viewList array that the adapter reads pages from. The start button on the last page records the
 * app's current version code so the tutorial can be skipped later. It then opens the main screen
 * if a stored access token exists, or the login screen if not. afterCreate hides the toolbar and
 * runs this setup.
 */
package com.baidu.mirrorid.ui.login;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.utils.PackagesUtils;
import com.baidu.mirrorid.utils.SpUtils;
import com.baidu.mirrorid.widget.UCTutorial1;
import com.baidu.mirrorid.widget.UCTutorial2;
import com.baidu.mirrorid.widget.UCTutorial3;

public class GuidanceActivity extends BaseActivity {

    //读取版本号，若和原来相同则不需要显示引导页

    private ViewPager viewpager;
    private ImageView ivIndicator1, ivIndicator2, ivIndicator3;
    private LinearLayout llIndicator;
    private MyPagerAdapter adapter;
    /**
     * Fixed at three entries to match the three indicators; getCount returns its length, and every
     * slot must be filled before the pager asks for a page.
     */
    private View[] viewList = new View[3];

    private View getTutorialView(int position) {
        return viewList[position];
    }

    private void initView() {
        //绑定界面元素
        viewpager = findViewById(R.id.viewPager);
        ivIndicator1 = findViewById(R.id.ivIndicator1);
        ivIndicator2 = findViewById(R.id.ivIndicator2);
        ivIndicator3 = findViewById(R.id.ivIndicator3);
        llIndicator = findViewById(R.id.layoutIndicator);

        adapter = new MyPagerAdapter();
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // Page 0 is shown first, so its indicator starts selected; each page shown selects its own.
        ivIndicator1.setSelected(true);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ivIndicator1.setSelected(position == 0);
                ivIndicator2.setSelected(position == 1);
                ivIndicator3.setSelected(position == 2);
            }
        });

        // viewList must be filled before the pager first calls instantiateItem, or a null view
        // would be added to the container.
        initViewList();
    }

    private void initViewList() {
        final UCTutorial1 ucTutorial1 = new UCTutorial1(this);
        final UCTutorial2 ucTutorial2 = new UCTutorial2(this);
        final UCTutorial3 ucTutorial3 = new UCTutorial3(this);


        // Stores the running version code under version/code; SplashActivity compares it with the
        // installed one, so once saved, the tutorial is shown again only after the version code
        // rises.
        ucTutorial3.getStart().setOnClickListener(view -> {
            //记录版本号
            SpUtils.getInstance("version").putInt("code", PackagesUtils.getVersionCode(GuidanceActivity.this));
            if (!TextUtils.isEmpty(SpUtils.getInstance("user").getString("accessToken"))) {
                startToMain();
            } else {
                startToLogIn();
            }
            finish();
        });

        viewList[0] = ucTutorial1;
        viewList[1] = ucTutorial2;
        viewList[2] = ucTutorial3;
    }

    private void startToLogIn() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void startToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void afterCreate() {
        mToolBar.setVisibility(View.GONE);
        initView();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_tutorial, null, false);
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo keeps the index in 0..2; since getCount is 3, position already lies
            // there, e.g. position 2 gives 2 % 3 = 2.
            final int indicator = position % viewList.length;
            View view = getTutorialView(indicator);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches only when
            // the view and the key are the same object.
            return view == object;
        }
    }
}
