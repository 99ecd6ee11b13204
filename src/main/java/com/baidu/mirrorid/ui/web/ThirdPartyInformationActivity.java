/*
 * Third-party sharing list page; the constructor sets the title and url before afterCreate reads
 * them.
 */
package com.baidu.mirrorid.ui.web;

/**
 * desc   : 第三方信息共享清单Activity
 */
public class ThirdPartyInformationActivity extends RegisterAgreementActivity {

    public ThirdPartyInformationActivity() {
        title = "第三方信息共享清单";
        url = "https://vehicle.service.example/rearmirror/third_party_information";
    }
}
