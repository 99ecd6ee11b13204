/*
 * Privacy terms page; the constructor replaces the inherited title and url before afterCreate
 * reads them.
 */
package com.baidu.mirrorid.ui.web;

/**
 * desc   : 隐私条款Activity
 */
public class ServiceAgreementActivity extends RegisterAgreementActivity {

    public ServiceAgreementActivity() {
        title = "隐私条款";
        url = "https://vehicle.service.example/rearmirror/agreement_privacy";
    }
}
