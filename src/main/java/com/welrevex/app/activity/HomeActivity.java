/*
 * Main signed-in screen: every content screen is a fragment swapped into one container, with a
 * navigation drawer alongside. On start it checks for an app update and shows HomeFragment. If the
 * launch intent's "push_type" extra names one of five known types, it then swaps in the matching
 * screen; onNewIntent does the same for later intents, and reattaches the screen if it is already
 * showing. Drawer entries come from buildMenu, and socket data received in call can add or remove
 * the tip entry. Menu and profile clicks close the drawer and switch screens after 250 ms. The
 * session connected in initViews is disconnected in onDestroy.
 */
package com.welrevex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eggheadgames.siren.Siren;
import com.eggheadgames.siren.SirenVersionCheckType;
import com.welrevex.app.Welrevex;
import com.welrevex.app.R;
import com.welrevex.app.adapter.NavigationMenuAdapter;
import com.welrevex.app.customview.CircleImageView;
import com.welrevex.app.fragment.AccountDetailsFragment;
import com.welrevex.app.fragment.BuyFragment;
import com.welrevex.app.fragment.CustomerSupportFragment;
import com.welrevex.app.fragment.DashboardFragment;
import com.welrevex.app.fragment.FaqFragment;
import com.welrevex.app.fragment.HomeFragment;
import com.welrevex.app.fragment.InboxFragment;
import com.welrevex.app.fragment.NotificationFragment;
import com.welrevex.app.fragment.ProfileEditFragment;
import com.welrevex.app.fragment.RateCalculatorFragment;
import com.welrevex.app.fragment.ReceiveFragment;
import com.welrevex.app.fragment.SellFragment;
import com.welrevex.app.fragment.SendTipFragment;
import com.welrevex.app.fragment.SettingsFragment;
import com.welrevex.app.fragment.TradeStatusFragment;
import com.welrevex.app.fragment.TransactionHistoryFragment;
import com.welrevex.app.fragment.UserProfileFragment;
import com.welrevex.app.fragment.WithdrawalFragment;
import com.welrevex.app.model.MenuItem;
import com.welrevex.app.model.config.AppConfig;
import com.welrevex.app.util.Preferences;
import com.welrevex.app.util.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

/**
 * Main screen. It hosts every content fragment in activity_home_flContainer and the navigation
 * drawer, and receives socket data through call(Object...).
 */
public class HomeActivity extends BaseActivity implements DrawerLayout.DrawerListener, NavigationMenuAdapter.OnItemClickListener, Emitter.Listener {

    /**
     * Application DrawerLayout to create navigation menu
     */
    private DrawerLayout drawerLayout;
    /**
     * These header views are filled by updateUserHeader when the drawer opens and by showBalance
     * when balances arrive.
     */
    private CircleImageView profileImage;
    private TextView userNameText;
    private TextView userEmailText;
    private TextView nairaAmountText;
    private TextView btcAmountText;
    private Button profileButton;
    private NavigationMenuAdapter menuAdapter;
    /**
     * The same list object is handed to the adapter, so buildMenu clears and refills it in place
     * and then notifies the adapter instead of creating a new list.
     */
    private ArrayList<MenuItem> menuItems;
    private RecyclerView menuRecyclerView;
    /**
     * Holds the last configuration given to showBalance; the same object is also passed to the
     * application instance.
     */
    private AppConfig balance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {

        // Starts the version check before any content is placed, so it runs on every creation of
        // this screen.
        checkForUpdates();
        // HomeFragment is always placed first, so a missing or unknown push type leaves the user
        // on the home screen.
        replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new HomeFragment(), false, false);

        Bundle bundle = getIntent().getExtras();
        // Only the exact values "normal", "order_status", "withdraw_request", "trade_status" and
        // "admin_message" change the screen; any other value is ignored.
        if (bundle != null && !bundle.isEmpty()) {
            String pushType = bundle.getString("push_type");
            if (pushType != null && pushType.equals("normal")) {
                // Uses the replaceFragment form that takes a new HomeFragment together with the
                // target screen, unlike the FragmentManager form used for menu clicks.
                replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new NotificationFragment(), false, false);
            } else if (pushType != null && pushType.equals("order_status")) {
                replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new TransactionHistoryFragment(), false, false);
            } else if (pushType != null && pushType.equals("withdraw_request")) {
                replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new WithdrawalFragment(), false, false);
            } else if (pushType != null && pushType.equals("trade_status")) {
                replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new TradeStatusFragment(), false, false);
            } else if (pushType != null && pushType.equals("admin_message")) {
                replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new InboxFragment(), false, false);

            }
        }

        TextView headerTitle = (TextView) findViewById(R.id.header_tvTitle);
        profileImage = (CircleImageView) findViewById(R.id.navigation_drawer_imgUser);
        userNameText = (TextView) findViewById(R.id.navigation_drawer_tvUserName);
        userEmailText = (TextView) findViewById(R.id.navigation_drawer_tvUserEmail);
        nairaAmountText = (TextView) findViewById(R.id.layout_navigation_drawer_tvAmountNaira);
        btcAmountText = (TextView) findViewById(R.id.layout_navigation_drawer_tvAmountBtc);
        profileButton = (Button) findViewById(R.id.navigation_drawer_btnUserProfile);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();

                // The 250 ms delay matches onItemClick, so the screen switch starts after the
                // drawer has begun closing.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new UserProfileFragment(), false, false);
                    }
                }, 250L);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_home_drawerLayout);
        drawerLayout.addDrawerListener(this);
        // Locked closed so a swipe cannot open it; only openDrawer can, and onDrawerOpened unlocks
        // it after that.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        menuRecyclerView = (RecyclerView) findViewById(R.id.navigation_drawer_menu_list);
        menuItems = new ArrayList<>();
        menuAdapter = new NavigationMenuAdapter(this, menuItems, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        menuRecyclerView.setLayoutManager(linearLayoutManager);
        menuRecyclerView.setAdapter(menuAdapter);

        // Runs after the adapter is attached, so the notify at the end of buildMenu refreshes a
        // list that is already on screen.
        buildMenu();

        // Registers this activity with the session manager under the stored user id. onDestroy
        // calls disconnect() on the same manager.
        Welrevex.getSessionManager().connect(Preferences.getInstance().getUserId(), this);

    }

    @Override
    public void onBackPressed() {
        try {
            // Order matters: on HomeFragment, back closes an open drawer or else leaves. On any
            // other screen an open drawer is closed first. The dashboard, buy, sell and receive
            // screens use the default back action, profile edit returns to account details, and
            // every other screen returns to HomeFragment instead of leaving. Any exception is
            // printed and the key press is dropped.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_flContainer);
            if (fragment instanceof HomeFragment) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    super.onBackPressed();
                }
            } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else if (fragment instanceof DashboardFragment || fragment instanceof BuyFragment || fragment instanceof SellFragment ||
                    fragment instanceof ReceiveFragment) {
                super.onBackPressed();
            } else if (fragment instanceof ProfileEditFragment) {
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new AccountDetailsFragment(), false, false);
            }  else {
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new HomeFragment(), false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the connect call in initViews, so the socket session ends with this screen.
        Welrevex.getSessionManager().disconnect();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlocked once open so the user can swipe the drawer shut.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        updateUserHeader();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The drawer stays unlocked after closing, so after the first opening a swipe can open it
        // as well.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("@@@", "onNewIntent" + intent.getExtras());
        // The screen now in the container is compared with the push type to decide between
        // replacing it and refreshing it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_home_flContainer);
        Bundle bundle = intent.getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            String pushType = bundle.getString("push_type");

            // Switch to the screen for the push type, or refresh it if it is already shown
            if (pushType != null && pushType.equals("normal")) {
                if (fragment != null && !(fragment instanceof NotificationFragment)) {
                    replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new NotificationFragment(), false, false);
                } else {
                    // Detaching and reattaching in one transaction makes the screen rebuild its
                    // view, so it shows new data without creating a new instance.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commit();
                }
            } else if (pushType != null && pushType.equals("order_status")) {
                if (fragment != null && !(fragment instanceof TransactionHistoryFragment)) {
                    replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new TransactionHistoryFragment(), false, false);
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commit();
                }
            } else if (pushType != null && pushType.equals("withdraw_request")) {
                if (fragment != null && !(fragment instanceof WithdrawalFragment)) {
                    replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new WithdrawalFragment(), false, false);
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commit();
                }

            } else if (pushType != null && pushType.equals("trade_status")) {
                if (fragment != null && !(fragment instanceof TradeStatusFragment)) {
                    replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new TradeStatusFragment(), false, false);
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commit();
                }
            } else if (pushType != null && pushType.equals("admin_message")) {
                if (fragment != null && !(fragment instanceof InboxFragment)) {
                    replaceFragment(R.id.activity_home_flContainer, new HomeFragment(), new InboxFragment(), false, false);
                } else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commit();
                }

            }
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * With "is_send_tip" set to "Active" the menu has 11 entries, with the tip entry after inbox;
     * otherwise it has 10.
     */
    public void buildMenu() {
        menuItems.clear();
        menuItems.add(new MenuItem(R.drawable.ic_menu_home, R.string.home));
        menuItems.add(new MenuItem(R.drawable.ic_menu_history, R.string.transaction_history));
        menuItems.add(new MenuItem(R.drawable.ic_rate_calculator, R.string.rate_calculator));
        menuItems.add(new MenuItem(R.drawable.ic_withdraw, R.string.withdrawal));
        menuItems.add(new MenuItem(R.drawable.ic_account_detail, R.string.menu_account_details));
        menuItems.add(new MenuItem(R.drawable.ic_menu_contact, R.string.inbox));
        // The comparison ignores case, so "active" also shows the entry, while the default ""
        // hides it.
        if(Preferences.getInstance().getString("is_send_tip", "").equalsIgnoreCase("Active")){
            menuItems.add(new MenuItem(R.drawable.ic_send_tip, R.string.send_a_tip));
        }
        menuItems.add(new MenuItem(R.drawable.ic_menu_notifications, R.string.notification));
        menuItems.add(new MenuItem(R.drawable.ic_menu_faq, R.string.faqs));
        menuItems.add(new MenuItem(R.drawable.ic_menu_support, R.string.customer_support));
        menuItems.add(new MenuItem(R.drawable.ic_menu_settings, R.string.settings_menu));
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final View view, final int position) {
        closeDrawer();
        // Handling is delayed 250 ms so the fragment swap happens after the drawer close animation
        // has begun.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A click on a view whose tag is not a MenuItem does nothing.
                if (view.getTag() instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) view.getTag();
                    handleMenuItem(menuItem, position);
                }
            }
        }, 250L);

    }

    private void handleMenuItem(MenuItem menuItem, int position) {
        // The switch is on the entry's string resource id, so an id with no case here does
        // nothing.
        switch (menuItem.name) {
            case R.string.home:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new HomeFragment(), false, false);
                break;
            case R.string.transaction_history:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new TransactionHistoryFragment(), false, false);
                break;
            case R.string.menu_account_details:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new AccountDetailsFragment(), false, false);
                break;
            case R.string.withdrawal:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new WithdrawalFragment(), false, false);
                break;
            case R.string.rate_calculator:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new RateCalculatorFragment(), false, false);
                break;
            case R.string.send_a_tip:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new SendTipFragment(), false, false);
                break;
            case R.string.inbox:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new InboxFragment(), false, false);
                break;
            case R.string.notification:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new NotificationFragment(), false, false);
                break;
            case R.string.faqs:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new FaqFragment(), false, false);
                break;
            case R.string.customer_support:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new CustomerSupportFragment(), false, false);
                break;
            case R.string.settings_menu:
                replaceFragment(R.id.activity_home_flContainer, getSupportFragmentManager(), new SettingsFragment(), false, false);
                break;
        }
    }

    /**
     * Reads the profile values stored under these keys; an empty default leaves the name and email
     * blank.
     */
    private void updateUserHeader() {
        String profileImageUrl = Preferences.getInstance().getString("USER_IMAGE", "");
        String userName = Preferences.getInstance().getString("USER_NAME", "");
        String email = Preferences.getInstance().getString("USER_EMAIL", "");

        // An empty URL or this one fixed address string both fall back to the default picture
        // instead of loading an image.
        if (!profileImageUrl.equals("") && !profileImageUrl.equals("http://node.devshop.example:4078/null")) {
            ImageLoader.load(this, profileImage, profileImageUrl, R.drawable.ic_profile_default);
        } else {
            profileImage.setImageResource(R.drawable.ic_profile_default);
        }
        userNameText.setText(userName);
        userEmailText.setText(email);
    }

    /**
     * Shows the totals in the drawer, gives the configuration to the application instance, and
     * stores the same strings under "USER_BTC" and "USER_NAIRA"; the getData() result must not be
     * null.
     */
    public void showBalance(AppConfig balanceConfig) {
        balance = balanceConfig;
        Welrevex.getInstance().setAppConfig(balance);
        nairaAmountText.setText(balance.getData().getTotalnaira());
        btcAmountText.setText(balance.getData().getTotalbtc());
        Preferences.getInstance().putString("USER_BTC", balance.getData().getTotalbtc());
        Preferences.getInstance().putString("USER_NAIRA", balance.getData().getTotalnaira());
    }


    /**
     * Called when data arrives on the socket
     *
     * @param objects : Data
     */
    @Override
    public void call(Object... objects) {
        // objects[0] must be a JSONObject, or the cast throws before anything runs on the UI thread.
        final JSONObject data = (JSONObject) objects[0];
        // buildMenu changes the adapter's list, so it runs on the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("SOCKET DATA", "->" + String.valueOf(data));
                    // If "isSendTip" is missing, getString throws, the exception is printed, and
                    // both the stored value and the menu stay as they were.
                    String isSendTip = data.getString("isSendTip");
                    Preferences.getInstance().putString("is_send_tip", isSendTip);
                    buildMenu();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used to check for new app versions
     */
    private void checkForUpdates() {
        // Siren checks the installed version at once against a version description fetched from
        // the server.
        Siren.getInstance(getApplicationContext())
                .checkVersion(this, SirenVersionCheckType.IMMEDIATELY, "https://api.tradeapp.example/public/uploads/android.json");
    }
}
