package com.albevo.yjsboilingmachine.listener;

import android.text.TextWatcher;

/**
 * A TextWatcher that only needs afterTextChanged; the other two callbacks do nothing unless
 * overridden.
 */
public abstract class AfterTextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
