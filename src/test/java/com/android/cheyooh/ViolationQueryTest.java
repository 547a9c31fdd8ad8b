/*
 * Tests the violation query page and its city pages against the stub server. It covers opening
 * with a stored car or creating one, listing and caching results, writing totals back, captcha and
 * wrong-VIN dialogs, cache freshness and pull-to-refresh, agency selection and ordering, violation
 * detail, tab and swipe switching, and the bottom ad. The page, list and tip helpers reach into
 * the first city page's view through CityPagerAdapter and are shared with QueryMenuTest. In this
 * setup VIN with 深圳 yields three violations, 广州 goes through a captcha, and 北京 yields none.
 */
package com.android.cheyooh;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.adapter.CityPagerAdapter;
import com.android.cheyooh.cache.ViolationCache;
import com.android.cheyooh.db.CarDbManager;
import com.android.cheyooh.td.R;
import com.android.cheyooh.view.ZoomTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * <p>违章查询页和城市页</p>
 */
public class ViolationQueryTest extends AppTestCase {

    /**
     * The VIN the tests expect to query successfully; "000000" is used for the rejected case.
     */
    static final String VIN = "LSVAB4BR5EN123456";

    static View page(TrafficViolationQueryActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.cityFragmentViewPager);
        return ((CityPagerAdapter) pager.getAdapter()).getFragment(index).getView();
    }

    static ListView list(TrafficViolationQueryActivity activity) {
        // These helpers read only city index 0, so multi-city tests check other tabs through the
        // pager.
        return (ListView) page(activity, 0).findViewById(R.id.pull_to_refresh_listview);
    }

    static String tip(TrafficViolationQueryActivity activity) {
        return text(page(activity, 0).findViewById(R.id.tipText));
    }

    @Test
    public void opensStoredCarWithATabAndPagePerCity() throws Exception {
        saveCar(VIN, "深圳,广州", "SZ,GZ");
        TrafficViolationQueryActivity activity = openFromHome();
        assertEquals("粤B12345", activity.getCarInfo().getLpn());
        assertEquals(2, ((GridView) activity.findViewById(R.id.cityTabs)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.cityFragmentViewPager)).getAdapter().getCount());
    }

    @Test
    public void withoutCarTheNewCarIsSavedAndQueried() throws Exception {
        logIn();
        // With no stored car, the home entry opens the car edit page. Saving starts the query page
        // with from 1, and that page lists three rows. Saving also changes the stub's points for
        // 1001, which are checked exactly.
        EditCarActivity edit = openFromHome();
        type(edit, R.id.edit_car_lpn, "粤B12345");
        type(edit, R.id.edit_car_vin, VIN);
        type(edit, R.id.edit_car_vfn, "654321");
        click(edit, R.id.edit_car_save);
        TrafficViolationQueryActivity activity = open(edit);
        assertEquals(1, activity.getIntent().getIntExtra("from", 0));
        assertEquals(3, list(activity).getCount());
        assertEquals(120 + 10 + 1, stub.points("1001"));
    }

    @Test
    public void queryListsNewestFirstAndCachesAndOffersAgency() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        ListView list = list(activity);
        assertEquals(3, list.getCount());
        // The first row must be the newest stub violation, and all three rows are cached under the
        // plate.
        assertEquals("2015-05-18 19:10", ((TrafficViolation) list.getItemAtPosition(0)).getTime());
        assertEquals(3, ViolationCache.getInstance(app).query("粤B12345").size());
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.traffic_agency).getVisibility());
    }

    @Test
    public void backWritesCountPointsAndFineToTheStoredCar() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        UserCarInfo stored = CarDbManager.getInstance(app).getCarByLpn("粤B12345");
        // Stored totals are zeroed after the query so that pressing back visibly writes 3
        // violations, 9 points and a 450 fine.
        stored.setIllegalCount("0");
        stored.setPoints("0");
        stored.setFine("0");
        stored.saveToDb(app);
        activity.onBackPressed();
        assertEquals("3", CarDbManager.getInstance(app).getCarByLpn("粤B12345").getIllegalCount());
        assertEquals("9", CarDbManager.getInstance(app).getCarByLpn("粤B12345").getPoints());
        assertEquals("450", CarDbManager.getInstance(app).getCarByLpn("粤B12345").getFine());
    }

    @Test
    public void captchaCityGoesThroughTheDialog() throws Exception {
        saveCar(VIN, "广州", "GZ");
        TrafficViolationQueryActivity activity = openFromHome();
        // A 广州 query opens the captcha dialog. Submitting empty shows a toast and keeps the dialog
        // open; the code the stub last issued lets the query finish with one row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.captcha_left).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        type(dialog, R.id.captcha_input, stub.lastCaptchaCode());
        dialog.findViewById(R.id.captcha_left).performClick();
        settle();
        assertEquals(1, list(activity).getCount());
    }

    /**
     * A Dialog version of type, since AppTestCase.type takes an Activity.
     */
    static void type(Dialog dialog, int id, String text) {
        ((android.widget.TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void captchaCancelAndWrongCode() throws Exception {
        saveCar(VIN, "广州", "GZ");
        TrafficViolationQueryActivity activity = openFromHome();
        // captcha_right cancels the query and the tip reports it. The second open checks that a
        // wrong code still ends with one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.captcha_right).performClick();
        assertEquals("查询已取消", tip(activity));
        activity.finish();

        activity = openFromHome();
        type(ShadowDialog.getLatestDialog(), R.id.captcha_input, "wrong");
        ShadowDialog.getLatestDialog().findViewById(R.id.captcha_left).performClick();
        settle();
        assertEquals(1, list(activity).getCount());
    }

    @Test
    public void wrongVinShowsMessageAndOffersEdit() throws Exception {
        // A rejected VIN fills the tip and opens a dialog whose second button opens the car edit
        // page. Saving VIN there and handing the result back requeries and shows three rows.
        saveCar("000000", "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        assertTrue(tip(activity).length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_button2).performClick();
        EditCarActivity edit = open(activity);
        type(edit, R.id.edit_car_vin, VIN);
        click(edit, R.id.edit_car_save);
        returnTo(activity, edit);
        assertEquals(3, list(activity).getCount());
    }

    /**
     * Saves one cached violation for the stored plate, so the page can show it instead of
     * querying.
     */
    void cacheOneViolation() {
        TrafficViolation cached = new TrafficViolation();
        cached.setLpn("粤B12345");
        ArrayList<TrafficViolation> violations = new ArrayList<TrafficViolation>();
        violations.add(cached);
        ViolationCache.getInstance(app).save(violations, "r1", false);
    }

    @Test
    public void freshCacheIsShownWithoutQueryAndPullQueriesAgain() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        cacheOneViolation();
        TrafficViolationQueryActivity activity = openFromHome();
        ListView list = list(activity);
        // A fresh cache is shown as is, one row, with no query; pulling then queries and shows the
        // stub's three rows.
        assertEquals(1, list.getCount());
        pull(list);
        assertEquals(3, list.getCount());
    }

    @Test
    public void expiredCacheIsQueriedAgain() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        cacheOneViolation();
        List<TrafficViolation> cached = ViolationCache.getInstance(app).query("粤B12345");
        // Moves the cached entry's last search time back by EXPIRE_TIME and writes it over the
        // plate's cache file. The file is located through the private file(String) method called
        // by reflection, and on the next open the cache counts as expired and the page queries
        // again.
        cached.get(0).setLastSearchTime(System.currentTimeMillis() - ViolationCache.EXPIRE_TIME);
        Method file = ViolationCache.class.getDeclaredMethod("file", String.class);
        file.setAccessible(true);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                (File) file.invoke(ViolationCache.getInstance(app), "粤B12345")));
        out.writeObject(cached);
        out.close();
        assertEquals(3, list(openFromHome()).getCount());
    }

    static void pull(View view) throws Exception {
        // Sends down at y 10, a move to y 400 and up at the same spot, all with one timestamp: a
        // 390 px drag that the list takes as a pull. It then settles so the refresh query
        // completes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        settle();
    }

    @Test
    public void tickingAgencyViolationsUpdatesCountAndTotal() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        ListView list = list(activity);
        // The row is built straight from the adapter, so its check box carries the page's listener
        // without the list being laid out. Ticking row 0 shows one selected and a 175 total;
        // unticking brings the total back to 0.
        View row = list.getAdapter().getView(0, null, list);
        CompoundButton check = (CompoundButton) row.findViewById(R.id.violation_check);
        check.setChecked(true);
        assertEquals("已选1条", text(page(activity, 0).findViewById(R.id.agency_count)));
        assertEquals("合计175元", text(page(activity, 0).findViewById(R.id.agency_fee_total)));
        check.setChecked(false);
        assertEquals("合计0元", text(page(activity, 0).findViewById(R.id.agency_fee_total)));
    }

    @Test
    public void agencyAsksToLogInThenOpensTheOrder() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        // Logged out, the agency button asks the user to log in, and confirming opens login with
        // forward 4. After login, the order page starts with two violations; a second tap, now
        // logged in, goes straight to the order.
        page(activity, 0).findViewById(R.id.traffic_agency).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        com.android.cheyooh.activity.user.UserLoginActivity login = open(activity);
        assertEquals(4, login.getIntent().getIntExtra("forward", 0));
        type(login, R.id.login_phone, "13800000000");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_submit);
        returnTo(activity, login);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViolateAgencyConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) order.getSerializableExtra(ViolateAgencyConfirmOrderActivity.EXTRA_VIOLATIONS)).size());
        page(activity, 0).findViewById(R.id.traffic_agency).performClick();
        settle();
        assertEquals(ViolateAgencyConfirmOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAViolationOpensItsDetail() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        ListView list = list(activity);
        // Each click starts the detail page with that row's violation and the city name 深圳.
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(ViolateDetailMapActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(((TrafficViolation) list.getItemAtPosition(i)).getTime(),
                    ((TrafficViolation) detail.getSerializableExtra("violation_model")).getTime());
            assertEquals("深圳", detail.getStringExtra("city"));
        }
    }

    @Test
    public void tabAndSwipeSwitchTheCity() throws Exception {
        saveCar(VIN, "深圳,北京", "SZ,BJ");
        TrafficViolationQueryActivity activity = openFromHome();
        GridView tabs = (GridView) activity.findViewById(R.id.cityTabs);
        // The measured width of the tab grid must equal the width set in its layout params.
        assertEquals(tabs.getLayoutParams().width, tabs.getMeasuredWidth());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.cityFragmentViewPager);
        // Choosing tab 1 moves the pager to page 1 and enlarges that tab's text. Swiping back to
        // page 0 reverses the sizes.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabSize(tabs, 1) > tabSize(tabs, 0));
        pager.setCurrentItem(0);
        settle();
        assertTrue(tabSize(tabs, 0) > tabSize(tabs, 1));
    }

    /**
     * Reads the text size of a tab's city label, which ZoomTextView changes for the selected tab.
     */
    static float tabSize(GridView tabs, int index) {
        return ((ZoomTextView) tabs.getChildAt(index).findViewById(R.id.city)).getTextSize();
    }

    @Test
    public void bottomAdShowsOpensReportsAndCloses() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        // The ad is the first child of the bottom ad container. Its click opens the wash ad
        // address and records one statistics hit at the stub, and its child 1 hides the ad.
        ViewGroup ad = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.traffic_violation_query_bottom_ad)).getChildAt(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.traffic_violation_query_bottom_ad).getVisibility());
        ad.performClick();
        settle();
        assertEquals("http://localhost:8765/ad/wash", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, stub.statisticsCount());
        ad.getChildAt(1).performClick();
        assertEquals(View.GONE, ad.getVisibility());
    }
}
