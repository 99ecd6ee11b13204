/*
 * Displays a list of navigation addresses in a popup below an anchor view and reports the tapped
 * address to an optional listener. The constructor runs initPop, which inflates the list, sizes
 * the popup from the screen and shows it at once, so creating an instance also displays it.
 * dataChange swaps the adapter's data while the popup is open, and both the back-key handler and
 * the dismiss listener clear the self reference phonePopupWindow.
 */
package com.baidu.mirrorid.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.ui.main.destination.AddressAdapter;

import java.util.ArrayList;

public class AddressPopupWindow extends PopupWindow {
    private Activity activity;
    /**
     * Self reference used by the back-key handler; null once the popup has been dismissed, so a
     * repeated back press does nothing.
     */
    private AddressPopupWindow phonePopupWindow;
    private View parent;
    private AddressAdapter addressAdapter;
    private ArrayList<NavigationAddress> navigationAddresses;
    private ListView address_listview;
    private OnPhoneListItemListener onPhoneListItemListener;
    private int type;

    public AddressPopupWindow(Activity context,
                              ArrayList<NavigationAddress> navigationAddresses, View parent, int type) {
        this.navigationAddresses = navigationAddresses;
        this.activity = context;
        phonePopupWindow = this;
        this.parent = parent;
        this.type = type;
        initPop();
    }

    private void initPop() {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_choseaddress, null);
        address_listview = view.findViewById(R.id.address_listview);
        addressAdapter = new AddressAdapter(activity, navigationAddresses);
        address_listview.setAdapter(addressAdapter);
        address_listview.setOnItemClickListener((parent, itemView, position, id) -> {
            // Indexes the navigationAddresses field by the clicked row position.
            NavigationAddress address = navigationAddresses.get(position);
            if (onPhoneListItemListener != null) {
                onPhoneListItemListener.OnItem(address);
            }
        });
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the popup gets no content or size and is never shown.
        if (wm == null) {
            return;
        }
        int width = wm.getDefaultDisplay().getWidth() - 60;
        // Integer math: on a 1920-pixel-high screen, 1920 / 6 * 3 gives 960, half the height; the
        // width is the screen width less 60 pixels.
        int height = wm.getDefaultDisplay().getHeight() / 6 * 3;
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(R.style.style_pop_animation);
        // A zero ARGB value gives a fully transparent background behind the list.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        // Offsets of 30 and 130 pixels shift the popup right of and below the anchor's bottom-left
        // corner.
        showAsDropDown(parent, 30, 130);
        // Set after showing, focus takes effect only through update(); with it the back key reaches
        // the popup.
        setFocusable(true);
        update();
        setOnDismissListener(() -> {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
            phonePopupWindow = null;
        });

        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (phonePopupWindow != null) {
                    phonePopupWindow.dismiss();
                    phonePopupWindow = null;
                }
            }
            return false;
        });
    }


    public void dataChange(ArrayList<NavigationAddress> navigationAddressList) {
        addressAdapter.refreshData(navigationAddressList);
    }


    public void setOnPhoneListItemListener(OnPhoneListItemListener onPhoneListItemListener) {
        this.onPhoneListItemListener = onPhoneListItemListener;
    }

    public interface OnPhoneListItemListener {
        public void OnItem(NavigationAddress navigationAddress);
    }


}
