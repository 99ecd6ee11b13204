/*
 * Builds the login screen's views and turns taps into actions for the presenter. The constructor
 * inflates the layout. initView binds the login button, the agreement checkbox text and the two
 * agreement links to this click listener, and hides the host activity's toolbar. onClick then
 * dispatches by view id. setPresenter must be called before the login button is tapped, since
 * onClick calls presenter.startAuthorize without a null check.
 */
package com.baidu.mirrorid.ui.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.ui.web.RegisterAgreementActivity;
import com.baidu.mirrorid.ui.web.ServiceAgreementActivity;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.PackagesUtils;
import com.baidu.mirrorid.utils.ToastUtils;

public class LoginUIImpl implements LoginContract.LoginView, View.OnClickListener {
    private View viewRoot;
    private LoginContract.LoginPresenter presenter;
    /**
     * Its view tag holds the agreement state: null or disAgree means unchecked, agree means
     * checked, and login proceeds only with agree.
     */
    private TextView mTextViewForCheck;
    private BaseActivity context;

    LoginUIImpl(BaseActivity context, ViewGroup container) {
        this.context = context;
        viewRoot = LayoutInflater.from(context).inflate(R.layout.activity_log_in, container, false);
    }

    /**
     * Reports whether a fixed package is installed on the device, logging the result.
     */
    private boolean checkIsInstallBaiDuApp() {
        boolean packageInstalled = PackagesUtils.isPackageInstalled(context, "com.baidu.searchbox");
        L.e("TAG", "packageInstalled=" + packageInstalled);
        return packageInstalled;

    }

    @Override
    public View getRootView() {
        return viewRoot;
    }

    @Override
    public void initView() {

        mTextViewForCheck = viewRoot.findViewById(R.id.text_agreement);
        TextView tvRegisterAgreement = viewRoot.findViewById(R.id.tv_registerAgreement);
        TextView tvServiceAgreement = viewRoot.findViewById(R.id.tv_privacyAgreement);
        Button mBtLogin = viewRoot.findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);
        tvRegisterAgreement.setOnClickListener(this);
        tvServiceAgreement.setOnClickListener(this);
        mTextViewForCheck.setOnClickListener(this);
        // The host activity's toolbar is hidden while this screen is shown.
        context.mToolBar.setVisibility(View.GONE);
        initData();
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login: {
                // With the tag unset or disAgree, a toast asks the user to accept the agreement
                // and no login starts.
                if (!"agree".equals(mTextViewForCheck.getTag())) {
                    ToastUtils.showCustomToast(context.getString(R.string.login_agreement));
                    return;
                }
                presenter.startAuthorize();

            }
            break;
            case R.id.text_agreement: {
                // Toggles the tag from null or disAgree to agree with the checked icon, and
                // otherwise back to disAgree with the unchecked icon; the first tap on a fresh
                // screen therefore checks it.
                if (mTextViewForCheck.getTag() == null || mTextViewForCheck.getTag().equals("disAgree")) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_checked_login);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewForCheck.setCompoundDrawables(drawable, null, null, null);
                    mTextViewForCheck.setTag("agree");
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_unchecked_login);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewForCheck.setCompoundDrawables(drawable, null, null, null);
                    mTextViewForCheck.setTag("disAgree");

                }


            }
            break;
            //注册协议
            case R.id.tv_registerAgreement: {
                // Each agreement link opens its own screen on top of this one, and the login
                // screen stays in place for the return.
                Intent intent = new Intent(context, RegisterAgreementActivity.class);
                context.startActivity(intent);

            }
            break;
            //隐私协议
            case R.id.tv_privacyAgreement: {
                Intent intent = new Intent(context, ServiceAgreementActivity.class);
                context.startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }
}
