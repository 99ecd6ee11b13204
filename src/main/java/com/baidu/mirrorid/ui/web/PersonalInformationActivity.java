/*
 * Personal information list page; the constructor sets the title and url before afterCreate reads
 * them.
 */
package com.baidu.mirrorid.ui.web;

/**
 * desc   : 个人信息收集清单Activity
 */
public class PersonalInformationActivity extends RegisterAgreementActivity {

    public PersonalInformationActivity() {
        title = "个人信息收集清单";
        url = "https://vehicle.service.example/rearmirror/personal_information";
    }
}
