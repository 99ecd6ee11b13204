/*
 * Builds one equal-width text tab per adapter page in a horizontal strip and keeps it in step with
 * a ViewPager both ways. A tab click sets the pager's current item, and the pager's page-selected
 * events restyle the tabs through select. select marks only the tab at the given position and
 * colours it with the selected colour, and all the others with the unselected one.
 */
package com.baidu.mirrorid.widget.xtab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mirrorid.R;

/**
 * A row of tabs over a ViewPager: one title per page in a horizontal strip (child 0). A tap on a
 * tab shows its page, and the tab of the shown page is marked.
 */
public class XTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the strip to the scroll view's width, so tabs with weight
        // 1 share it evenly.
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(final ViewPager pager) {
        // Clears the old tabs, so a repeat call builds from the current adapter.
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter yields zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the page already shown, since onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            // Casts each strip child to TextView, so the strip must hold only the tabs added
            // above.
            tab.setTextColor(getResources().getColor(i == position
                    ? R.color.tab_select_text_color : R.color.tab_un_select_text_color));
        }
    }
}
