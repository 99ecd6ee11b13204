/*
 * Presents a centered, non-cancelable agreement dialog whose description holds two tappable titles
 * that open the user-agreement and privacy screens. onCreate loads the caller's layout, sizes the
 * window, wires every id in listenedItem to onClick, then builds the spanned text; each click goes
 * to the ItemClickListener, which decides whether to dismiss. The context must be an Activity,
 * since onCreate casts it to read the display size.
 */
package com.baidu.mirrorid.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.web.RegisterAgreementActivity;
import com.baidu.mirrorid.ui.web.ServiceAgreementActivity;

public class AgreementDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ItemClickListener listener;
    /**
     * Ids of views inside layoutResId that get this dialog as click listener; each must exist in
     * that layout or findViewById returns null.
     */
    private int[] listenedItem;
    private int layoutResId;

    public AgreementDialog(@NonNull Context context, int layoutResId, int[] listenedItem) {
        super(context, R.style.dialog_nomal);
        this.mContext = context;
        this.layoutResId = layoutResId;
        this.listenedItem = listenedItem;
    }

    @Override
    public void onClick(View v) {

        // Does not dismiss, unlike BottomDialog; setItemClickListener has to be called before the
        // dialog is shown.
        listener.onItemClicked(this, v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);

        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Five eighths of the screen width, e.g. 1080 pixels gives 675.
            lp.width = d.getWidth() * 5 / 8;
            window.setAttributes(lp);
        }
        // Neither the back key nor outside taps close it, so only the listened views can end it
        // through the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }

        // 根据文字信息设置clickablespan范围
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String intel = "请在使用前查阅《用户协议》和《隐私条款》，并充分了解以下信息/权限申请情况：为保证您正常使用APP功能和安全风控，我们会在您登录时获取您登录的百度账号信息；当您需要和已绑定设备互动时，我们会获取您的设备绑定信息，以确保您正常使用功能；当您使用行车记录仪时，为了保证数据正常传输，我们会获取您的相册权限；当您使用寻找爱车、发送位置功能时，为了向您提供更精准服务，我们获取您的位置信息；当您使用小度接人功能时，我们会获取您的已安装应用列表以确定您可以正常使用该功能；使用本APP服务需要接入数据网络或WLAN网络，可能产生流量费用，具体详情请您咨询当地运营商。";
        stringBuilder.append(intel);
        ClickableSpan useProtolClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, RegisterAgreementActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textpaint) {
                super.updateDrawState(textpaint);
                textpaint.setColor(Color.BLUE);
                textpaint.setUnderlineText(false);
            }
        };
        ClickableSpan privateClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, ServiceAgreementActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        // Span ends are exclusive: 7 to 13 covers the first bracketed title at characters 7 to 12,
        // and 14 to 20 covers the second at 14 to 19, so editing text before or inside them needs
        // new offsets.
        stringBuilder.setSpan(useProtolClick, 7, 13, 0);
        stringBuilder.setSpan(privateClick, 14, 20, 0);
        TextView textView = findViewById(R.id.tv_describe);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClicked(AgreementDialog dialog, View view);
    }
}
