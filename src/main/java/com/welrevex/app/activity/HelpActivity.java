package com.welrevex.app.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.welrevex.app.R;
import com.welrevex.app.fragment.HelpFragment;

/**
 * This class is used to display help screen.
 */
public class HelpActivity extends BaseActivity {

    /**
     * This method is used get Layout ID
     *
     * @return Layout ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    /**
     * This method is used for init views
     */
    @Override
    protected void initViews() {
        replaceFragment(R.id.activity_help_flContainer, getSupportFragmentManager(), new HelpFragment(), false, false);
    }

    /**
     * Sets the content, initializes views and sizes the window relative to the screen.
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews because the fragment is placed into
        // activity_help_flContainer, which must already exist.
        setContentView(getLayoutId());

        initViews();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Window is 85% of screen width and 75% of height, truncated. For example, 1080x1920 gives
        // 918x1440.
        getWindow().setLayout((int) (width * .85), (int) (height * 0.75));
    }
}
