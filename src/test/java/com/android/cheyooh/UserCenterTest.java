/*
 * Covers the home page's user center: the logged-out prompt and guide, login and register, the
 * fetched profile, points, role and balance, daily sign-in, the entries to other pages, profile
 * edit and logout, the title fade and the sign broadcast. Logged-in tests seed the user with
 * logIn() before home() builds the page, so the stub-backed fetches run during startup and have
 * finished once settle returns. Point awards are checked in the stub's ledger by uid.
 */
package com.android.cheyooh;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.SettingActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.activity.integral.IntegralActivity;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.activity.user.UserMyOrderActivity;
import com.android.cheyooh.activity.user.UserResetPasswordActivity;
import com.android.cheyooh.activity.wallet.UserWalletActivity;
import com.android.cheyooh.activity.wallet.UserWalletListActivity;
import com.android.cheyooh.push.MsgCenterActivity;
import com.android.cheyooh.td.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * <p>首页和个人中心</p>
 */
public class UserCenterTest extends AppTestCase {

    /**
     * Builds a fresh home page on each call; tests call it again to mimic reopening the app.
     */
    static HomePageActivity home() throws Exception {
        HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
        settle();
        return home;
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through
     * Robolectric's shadow; the view must be an ImageView or the cast throws.
     */
    static int iconOf(Activity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsLoginPromptAndFirstGuide() throws Exception {
        HomePageActivity home = home();
        assertEquals(VISIBLE, home.findViewById(R.id.user_center_login_layout).getVisibility());
        assertEquals(GONE, home.findViewById(R.id.userfrag_scrollview).getVisibility());
        // On first start, logged out, the latest dialog is the guide that shows the login-sync
        // text.
        assertEquals(app.getString(R.string.guide_login_sync),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.guide_text)));
    }

    @Test
    public void logInReachesTheLoggedInView() throws Exception {
        HomePageActivity home = home();
        click(home, R.id.user_center_fragment_login_login);
        Activity login = open(home);
        // The login entry on home passes forward 0; the agency flow in ViolationQueryTest passes
        // 4.
        assertEquals(0, login.getIntent().getIntExtra("forward", -1));
        type(login, R.id.login_phone, "13800000000");
        // Submitting with only a phone number must leave the login page open.
        click(login, R.id.login_submit);
        assertFalse(login.isFinishing());
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_submit);
        // Successful login finishes with result code 2222, while registration gives 4444. Handing
        // the result back switches home to the logged-in view with the fetched nickname and the
        // icon_man head image.
        assertEquals(2222, shadowOf(login).getResultCode());
        returnTo(home, login);
        assertEquals(VISIBLE, home.findViewById(R.id.userfrag_scrollview).getVisibility());
        assertEquals("小明", text(home.findViewById(R.id.user_nickname)));
        assertEquals(R.drawable.icon_man, iconOf(home, R.id.user_head_image));
    }

    @Test
    public void startLoggedInFetchesUserInfoPointsRoleAndBalance() throws Exception {
        logIn();
        HomePageActivity home = home();
        assertEquals("小明", text(home.findViewById(R.id.user_nickname)));
        assertEquals("120", text(home.findViewById(R.id.tv_user_integral)));
        assertEquals(VISIBLE, home.findViewById(R.id.iv_vip_logo).getVisibility());
        assertEquals("余额12.50元", text(home.findViewById(R.id.tv_user_money)));
    }

    @Test
    public void failedUserInfoKeepsTheStoredUser() throws Exception {
        // A uid other than 1001 stands for a user whose profile fetch fails, as the test name
        // says. The page must still treat the stored user as logged in, which the follow entry
        // proves by opening the threads page.
        UserInfo user = new UserInfo();
        user.setUid("9");
        UserInfo.save(app, user);
        HomePageActivity home = home();
        click(home, R.id.user_center_follow_layout);
        assertEquals(MyThreadsActivity.class, open(home).getClass());
    }

    @Test
    public void registerAddsRegisterPoints() throws Exception {
        HomePageActivity home = home();
        click(home, R.id.user_center_fragment_login_register);
        Activity register = open(home);
        type(register, R.id.login_phone, "13900000000");
        type(register, R.id.login_password, "abc123");
        click(register, R.id.login_submit);
        assertEquals(4444, shadowOf(register).getResultCode());
        returnTo(home, register);
        assertEquals(VISIBLE, home.findViewById(R.id.userfrag_scrollview).getVisibility());
        // The new account's uid comes from storage after registration, and the stub records 50
        // points for it.
        assertEquals(50, stub.points(UserInfo.getUid(app)));
    }

    @Test
    public void signInAddsPointsOnceADay() throws Exception {
        logIn();
        HomePageActivity home = home();
        // The first sign-in disables the button and raises the shown points from 120 to 125. On a
        // reopened home, the sign button is enabled again and shows icon_sign, and the ledger
        // stays at 125, so a second tap on the same day awards nothing.
        click(home, R.id.ll_sign);
        assertFalse(home.findViewById(R.id.ll_sign).isEnabled());
        assertEquals("125", text(home.findViewById(R.id.tv_user_integral)));
        home = home();
        click(home, R.id.ll_sign);
        assertTrue(home.findViewById(R.id.ll_sign).isEnabled());
        assertEquals(R.drawable.icon_sign, iconOf(home, R.id.ll_sign));
        assertEquals(125, stub.points("1001"));
    }

    @Test
    public void expandListOpensDuibaVipAndPlainItems() throws Exception {
        logIn();
        HomePageActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.user_center_other_list);
        // The list has three items. They open, in order, the exchange login address carrying the
        // uid, the vip register ad and the insurance ad.
        assertEquals(3, list.getCount());
        String[] expected = {"http://localhost:8765/duiba/login?uid=1001",
                "http://localhost:8765/ad/vip?activity_target=legm_vip_register", "http://localhost:8765/ad/insurance"};
        for (int i = 0; i < 3; i++) {
            // Each check pops the next started activity, so an earlier item's start can't satisfy
            // a later check.
            list.performItemClick(null, i, i);
            settle();
            assertEquals(expected[i], shadowOf(home).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void exchangeEntryOpensDuibaAddress() throws Exception {
        logIn();
        HomePageActivity home = home();
        click(home, R.id.user_center_duiba_layout);
        assertEquals("http://localhost:8765/duiba/login?uid=1001",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        logIn();
        HomePageActivity home = home();
        // ids and pages are parallel arrays of equal length; each entry needs both its view id and
        // its expected page class.
        int[] ids = {R.id.user_center_wallet_layout, R.id.view_wallet, R.id.view_card, R.id.view_integral,
                R.id.user_center_order_layout, R.id.user_center_msg_layout, R.id.user_center_follow_layout,
                R.id.user_center_collection_layout};
        Class<?>[] pages = {UserWalletListActivity.class, UserWalletActivity.class, UserWalletCardActivity.class,
                IntegralActivity.class, UserMyOrderActivity.class, MsgCenterActivity.class, MyThreadsActivity.class,
                UserCollectActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            Activity page = open(home);
            assertEquals(pages[i], page.getClass());
            // Every entry page must show its activity title in the title bar and finish on the
            // back button.
            assertEquals(page.getTitle(), text(page.findViewById(R.id.title_bar_title)));
            page.findViewById(R.id.title_bar_back).performClick();
            assertTrue(page.isFinishing());
            if (page instanceof MyThreadsActivity) {
                // The threads page is opened with unread_num 2 in this setup.
                assertEquals(2, page.getIntent().getIntExtra("unread_num", 0));
            }
        }
        // Clearing the user makes a fresh home show the logged-out view, where the forgot-password
        // link is reachable.
        UserInfo.clear(app);
        home = home();
        click(home, R.id.user_center_fragment_login_forgot);
        assertEquals(UserResetPasswordActivity.class, open(home).getClass());
    }

    @Test
    public void editProfileAddsPointsAndLogOutShowsPrompt() throws Exception {
        logIn();
        HomePageActivity home = home();
        click(home, R.id.user_head_image);
        Activity edit = open(home);
        type(edit, R.id.edit_info_nickname, "大明");
        click(edit, R.id.edit_info_save);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        returnTo(home, edit);
        // Saving the nickname brings the stub's points for 1001 to 140.
        assertEquals(140, stub.points("1001"));
        click(home, R.id.user_center_set_layout);
        Activity setting = open(home);
        assertEquals(SettingActivity.class, setting.getClass());
        click(setting, R.id.setting_logout);
        returnTo(home, setting);
        assertEquals(VISIBLE, home.findViewById(R.id.user_center_login_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void titleBarFadesWithScroll() throws Exception {
        logIn();
        HomePageActivity home = home();
        android.view.View bar = home.findViewById(R.id.title_layout);
        android.view.View scroll = home.findViewById(R.id.userfrag_scrollview);
        scroll.scrollTo(0, 1);
        assertEquals(0f, bar.getAlpha(), 0.01f);
        scroll.scrollTo(0, 76);
        assertTrue(bar.getAlpha() > 0.1f && bar.getAlpha() < 0.9f);
        scroll.scrollTo(0, 300);
        assertEquals(1f, bar.getAlpha(), 0.01f);
    }

    @Test
    public void signBroadcastReloadsUserInfoOrRole() throws Exception {
        logIn();
        HomePageActivity home = home();
        UserInfo user = UserInfo.getUserInfo(app);
        user.setNickName("新昵称");
        UserInfo.save(app, user);
        // The vip logo is hidden by hand so its return shows that the role was reloaded.
        home.findViewById(R.id.iv_vip_logo).setVisibility(GONE);
        // With no send_from extra, the broadcast reloads the role, but the nickname stays the
        // fetched one and not the newly stored one. With send_from set to WzQueryByCityFragment,
        // the stored nickname appears.
        home.sendBroadcast(new Intent("ccom.android.cheyooh.SING_SUCCESS"));
        settle();
        assertEquals(VISIBLE, home.findViewById(R.id.iv_vip_logo).getVisibility());
        assertEquals("小明", text(home.findViewById(R.id.user_nickname)));
        home.sendBroadcast(new Intent("ccom.android.cheyooh.SING_SUCCESS").putExtra("send_from", "WzQueryByCityFragment"));
        settle();
        assertEquals("新昵称", text(home.findViewById(R.id.user_nickname)));
    }
}
