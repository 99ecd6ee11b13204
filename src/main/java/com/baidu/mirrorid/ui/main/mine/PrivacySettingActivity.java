/*
 * Privacy settings screen with four rows, each opening its own agreement or information screen.
 * afterCreate sets the title and binds the rows, with this activity as their click listener.
 * onClick first passes the click to the base class, then starts the screen that matches the row's
 * id.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.ui.web.PersonalInformationActivity;
import com.baidu.mirrorid.ui.web.RegisterAgreementActivity;
import com.baidu.mirrorid.ui.web.ServiceAgreementActivity;
import com.baidu.mirrorid.ui.web.ThirdPartyInformationActivity;

public class PrivacySettingActivity extends BaseActivity {

    private View mAgreementView;
    private View mPrivacyView;
    private View idSettingPersonalInformation;
    private View idSettingThirdPartyInformation;

    /**
     * Each lookup result is used straight away, so all four ids must exist in the inflated layout.
     */
    private void initView() {
        mAgreementView = findViewById(R.id.id_setting_user_agreement_ly);
        mPrivacyView = findViewById(R.id.id_setting_user_privacy_ly);
        idSettingPersonalInformation = findViewById(R.id.id_setting_personal_information);
        idSettingThirdPartyInformation = findViewById(R.id.id_setting_third_party_information);
        mAgreementView.setOnClickListener(this);
        mPrivacyView.setOnClickListener(this);
        idSettingPersonalInformation.setOnClickListener(this);
        idSettingThirdPartyInformation.setOnClickListener(this);
    }

    @Override
    protected void afterCreate() {
        // mTitle comes from the base class, so this relies on the base class having set it up
        // before afterCreate runs.
        mTitle.setText("隐私设置");
        initView();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.privacy_activity_settings, null);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Ids not listed below fall through and do nothing
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_setting_user_agreement_ly:
                startActivity(new Intent(PrivacySettingActivity.this, RegisterAgreementActivity.class));
                break;
            case R.id.id_setting_user_privacy_ly:
                startActivity(new Intent(PrivacySettingActivity.this, ServiceAgreementActivity.class));
                break;
            case R.id.id_setting_personal_information:
                startActivity(new Intent(PrivacySettingActivity.this, PersonalInformationActivity.class));
                break;
            case R.id.id_setting_third_party_information:
                startActivity(new Intent(PrivacySettingActivity.this, ThirdPartyInformationActivity.class));
                break;
        }
    }
}
