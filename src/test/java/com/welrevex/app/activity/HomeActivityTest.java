/*
 * Exercises the home screen's routing and navigation drawer. Push intents, given at creation or
 * through newIntent, choose the fragment in the main container through the index-aligned TYPES and
 * SCREENS tables. Other tests cover the drawer menu and header, back handling, the balance display
 * and the tip flag that arrives through call. Tests share the Preferences and Welrevex singletons,
 * so a value is written before the activity that reads it is built.
 */
package com.welrevex.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrevex.app.R;
import com.welrevex.app.ScreenTest;
import com.welrevex.app.Welrevex;
import com.welrevex.app.fragment.AccountDetailsFragment;
import com.welrevex.app.fragment.HomeFragment;
import com.welrevex.app.fragment.InboxFragment;
import com.welrevex.app.fragment.NotificationFragment;
import com.welrevex.app.fragment.ProfileEditFragment;
import com.welrevex.app.fragment.RateCalculatorFragment;
import com.welrevex.app.fragment.TradeStatusFragment;
import com.welrevex.app.fragment.TransactionHistoryFragment;
import com.welrevex.app.fragment.UserProfileFragment;
import com.welrevex.app.fragment.WithdrawalFragment;
import com.welrevex.app.model.config.AppConfig;
import com.welrevex.app.util.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class HomeActivityTest extends ScreenTest {

    /**
     * TYPES[i] must open SCREENS[i], so a new push type needs its fragment class at the same
     * index.
     */
    private static final String[] TYPES = {"normal", "order_status", "withdraw_request", "trade_status", "admin_message"};
    private static final Class<?>[] SCREENS = {NotificationFragment.class, TransactionHistoryFragment.class,
            WithdrawalFragment.class, TradeStatusFragment.class, InboxFragment.class};

    private static Intent push(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // A null type leaves the extra out entirely, which is the plain launch that shows
        // HomeFragment.
        return type == null ? intent : intent.putExtra("push_type", type);
    }

    private static ActivityController<HomeActivity> start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    private static HomeActivity home() {
        return start(push(null)).get();
    }

    /**
     * Idles first because fragment transactions are committed asynchronously; without it the
     * container could still hold the previous fragment.
     */
    private static Fragment shown(HomeActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_home_flContainer);
    }

    private static void show(HomeActivity activity, Fragment fragment) {
        // Puts a known fragment in the container directly, so back handling can be tested from
        // that screen.
        activity.replaceFragment(R.id.activity_home_flContainer, activity.getSupportFragmentManager(), fragment, false, false);
        shadowOf(getMainLooper()).idle();
    }

    // Ends the drawer animation, which Robolectric runs only on these steps.
    private static DrawerLayout settle(HomeActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.activity_home_drawerLayout);
        // One second of clock time covers the slide. computeScroll then lets the drawer's drag
        // helper apply its final position, and the last idle runs whatever that posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
        return drawer;
    }

    private static int menuSize(HomeActivity activity) {
        // The adapter's item count is the number of menu entries, which shows whether the tip
        // entry was added.
        return ((RecyclerView) activity.findViewById(R.id.navigation_drawer_menu_list)).getAdapter().getItemCount();
    }

    @Test
    public void pushTypeOpensItsScreenOnCreate() {
        for (int i = 0; i < TYPES.length; i++) {
            // The type is the assert message, so a failure names the push type that went wrong.
            assertEquals(TYPES[i], SCREENS[i], shown(start(push(TYPES[i])).get()).getClass());
        }
        // An unrecognised type falls back to HomeFragment.
        assertEquals(HomeFragment.class, shown(start(push("unknown")).get()).getClass());
    }

    @Test
    public void newPushIntentSwitchesFromHome() {
        for (int i = 0; i < TYPES.length; i++) {
            // Each type gets a fresh activity, so every switch starts from HomeFragment.
            ActivityController<HomeActivity> controller = start(push(null));
            assertEquals(HomeFragment.class, shown(controller.get()).getClass());
            controller.newIntent(push(TYPES[i]));
            assertEquals(TYPES[i], SCREENS[i], shown(controller.get()).getClass());
        }
    }

    @Test
    public void newIntentForTheShownScreenKeepsIt() {
        ActivityController<HomeActivity> controller = start(push("admin_message"));
        Fragment inbox = shown(controller.get());
        controller.newIntent(push("admin_message"));
        // assertSame proves the existing InboxFragment instance is kept, not replaced by a new one
        // of the same class.
        assertSame(inbox, shown(controller.get()));
        assertTrue(inbox.isAdded());
    }

    @Test
    public void tipEntryOnlyWhenActive() {
        // The menu has 10 entries without the flag and 11 once is_send_tip is Active; a new
        // activity is built so the changed preference is read.
        assertEquals(10, menuSize(home()));
        Preferences.getInstance().putString("is_send_tip", "Active");
        assertEquals(11, menuSize(home()));
    }

    @Test
    public void menuEntryAndProfileCloseTheDrawerThenShowTheirScreen() {
        HomeActivity activity = home();
        activity.openDrawer();
        assertTrue(settle(activity).isDrawerOpen(GravityCompat.START));
        RecyclerView menu = activity.findViewById(R.id.navigation_drawer_menu_list);
        // The menu's third child is the entry that opens RateCalculatorFragment.
        menu.getChildAt(2).performClick();
        // Just after the click HomeFragment is still shown; the rate calculator appears only after
        // 250 ms of clock time.
        assertEquals(HomeFragment.class, shown(activity).getClass());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(RateCalculatorFragment.class, shown(activity).getClass());
        assertFalse(settle(activity).isDrawerOpen(GravityCompat.START));

        activity.openDrawer();
        settle(activity);
        activity.findViewById(R.id.navigation_drawer_btnUserProfile).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(UserProfileFragment.class, shown(activity).getClass());
        assertFalse(settle(activity).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void openingTheDrawerFillsTheHeader() {
        Preferences.getInstance().putString("USER_NAME", "Ann");
        Preferences.getInstance().putString("USER_EMAIL", "a@b.co");
        HomeActivity activity = home();
        TextView name = activity.findViewById(R.id.navigation_drawer_tvUserName);
        // The header is empty before the drawer opens, which shows it is filled on opening rather
        // than at creation.
        assertEquals("", name.getText().toString());
        shown(activity).requireView().findViewById(R.id.fragment_home_btnMenu).performClick();
        DrawerLayout drawer = settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Opening from the fragment's menu button leaves the start drawer unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals("Ann", name.getText().toString());
        assertEquals("a@b.co", ((TextView) activity.findViewById(R.id.navigation_drawer_tvUserEmail)).getText().toString());
        ImageView picture = activity.findViewById(R.id.navigation_drawer_imgUser);
        // No picture preference is set here, and the header shows the default profile drawable.
        assertEquals(R.drawable.ic_profile_default, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backFollowsTheScreenRules() {
        HomeActivity activity = home();
        activity.openDrawer();
        assertTrue(settle(activity).isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it and the activity stays open.
        activity.onBackPressed();
        assertFalse(settle(activity).isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        show(activity, new ProfileEditFragment());
        // Back from ProfileEditFragment goes to AccountDetailsFragment, while back from
        // InboxFragment returns to HomeFragment.
        activity.onBackPressed();
        assertEquals(AccountDetailsFragment.class, shown(activity).getClass());

        show(activity, new InboxFragment());
        activity.onBackPressed();
        assertEquals(HomeFragment.class, shown(activity).getClass());
    }

    @Test
    public void showBalanceFillsAndStoresTheTotals() {
        HomeActivity activity = home();
        // The totals are strings in the config and are shown and stored unchanged.
        AppConfig config = new Gson().fromJson("{\"data\":{\"totalnaira\":\"1500\",\"totalbtc\":\"0.02\"}}", AppConfig.class);
        activity.showBalance(config);
        assertEquals("1500", ((TextView) activity.findViewById(R.id.layout_navigation_drawer_tvAmountNaira)).getText().toString());
        assertEquals("0.02", ((TextView) activity.findViewById(R.id.layout_navigation_drawer_tvAmountBtc)).getText().toString());
        assertEquals("1500", Preferences.getInstance().getString("USER_NAIRA", ""));
        assertEquals("0.02", Preferences.getInstance().getString("USER_BTC", ""));
        // The same config object, not a copy, is kept on the application singleton.
        assertSame(config, Welrevex.getInstance().getAppConfig());
    }

    @Test
    public void socketTipFlagUpdatesTheMenuAndAMissingKeyKeepsIt() throws Exception {
        HomeActivity activity = home();
        // call takes the socket data; the idle lets the posted menu update run before the entries
        // are counted.
        activity.call(new JSONObject().put("isSendTip", "Active"));
        shadowOf(getMainLooper()).idle();
        assertEquals(11, menuSize(activity));
        assertEquals("Active", Preferences.getInstance().getString("is_send_tip", ""));
        // An object without isSendTip leaves both the stored flag and the 11-entry menu as they
        // were.
        activity.call(new JSONObject());
        shadowOf(getMainLooper()).idle();
        assertEquals(11, menuSize(activity));
    }
}
