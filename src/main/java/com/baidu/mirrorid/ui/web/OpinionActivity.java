/*
 * Feedback page; the constructor replaces the inherited title and url before afterCreate reads
 * them.
 */
package com.baidu.mirrorid.ui.web;

/**
 * desc   : 意见反馈Activity
 */
public class OpinionActivity extends RegisterAgreementActivity {

    public OpinionActivity() {
        title = "意见反馈";
        url = "https://open.feedback.example/dxj-operation/fankui/#/feedback";
    }
}
