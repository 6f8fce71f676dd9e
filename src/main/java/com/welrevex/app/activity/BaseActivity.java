package com.welrevex.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of every screen: sets the layout given by getLayoutId and calls initViews.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * @return Activity layout id
     */
    protected abstract int getLayoutId();

    /**
     * Looks up the views of the layout and sets their listeners.
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * Puts the fragment into the container.
     *
     * @param addToBackStack adds the transaction to the back stack
     * @param allowStateLoss commits allowing state loss
     */
    public void replaceFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * Puts next in place of current in the container, through this activity's fragment manager.
     */
    public void replaceFragment(int containerId, Fragment current, Fragment next, boolean addToBackStack, boolean allowStateLoss) {
        replaceFragment(containerId, getSupportFragmentManager(), next, addToBackStack, allowStateLoss);
    }
}
