package com.baidu.mirrorid.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mirrorid.R;

/**
 * One bottom tab: it holds two icon resources, a title resource and a fragment class, and builds
 * its indicator view lazily from view_tab_indicator. MainViewImpl uses getTitleString as the tab
 * tag and getView as the indicator, then calls setChecked to swap the icon and text colour when
 * the selection changes. A title of 0 means no text: the title string is empty and the label is
 * hidden.
 */
public class TabItem {
    private int imageNormal;
    private int imagePress;
    private int title;
    public View view;
    ImageView imageView;
    TextView textView;
    Class<? extends Fragment> fragmentClass;
    /**
     * Without a context, getView returns null and getTitleString returns an empty string.
     */
    private Context mContext;

    TabItem(int imageNormal, int imagePress, int title,
                   Class<? extends Fragment> fragmentClass, Context context) {
        this.imageNormal = imageNormal;
        this.imagePress = imagePress;
        this.title = title;
        this.fragmentClass = fragmentClass;
        mContext = context;
    }

    Class<? extends Fragment> getFragmentClass () {
        return fragmentClass;
    }

    public int getTitle(){return title;}

    String getTitleString () {
        // A resource id of 0 stands for "no title", so no resource lookup is tried.
        if (title == 0) {
            return "";
        }
        if(mContext != null){
            return mContext.getString(title);
        }
        return "";
    }

    public View getView() {
        // The view is built only once, and later calls return the same instance, so the imageView
        // and textView fields stay tied to that view.
        if (view == null && mContext != null) {
            view = View.inflate(mContext, R.layout.view_tab_indicator, null);
            imageView = view.findViewById(R.id.tab_iv_image);
            textView = view.findViewById(R.id.tab_tv_text);
            if(textView != null){
                if(title == 0){
                    textView.setVisibility(View.GONE);
                }else{
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(this.getTitleString());
                }
            }
            if (imageView != null) {
                imageView.setImageResource(imageNormal);
            }
        }
        return view;
    }

    void setChecked (boolean checked) {
        // Before getView has built the view, both children are null and this method changes
        // nothing.
        if (imageView != null) {
            if (checked) {
                imageView.setImageResource(imagePress);
            } else {
                imageView.setImageResource(imageNormal);
            }
        }
        if (textView != null) {
            // The text colour changes only for tabs that have a title and a context.
            if(title != 0 && mContext != null){
                if (checked) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.tab_select_text_color));
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.tab_un_select_text_color));
                }
            }
        }
    }
}
