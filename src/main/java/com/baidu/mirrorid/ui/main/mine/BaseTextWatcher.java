/*
 * Gives empty bodies to the two earlier TextWatcher callbacks, so every edit is ignored there.
 * Each subclass must still supply afterTextChanged, which stays abstract.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.text.TextWatcher;

/**
 * TextWatcher whose subclasses only implement afterTextChanged.
 */
public abstract class BaseTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
