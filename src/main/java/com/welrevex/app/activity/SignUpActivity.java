package com.welrevex.app.activity;

import com.welrevex.app.R;

/**
 * Registration screen, opened from the login screen.
 */
public class SignUpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void initViews() {
    }
}
