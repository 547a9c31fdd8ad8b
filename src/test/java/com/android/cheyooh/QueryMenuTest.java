/*
 * Drives the violation query page's title-bar menu and its query error paths. Each test seeds a
 * car, and sometimes a login, opens the page from home, then picks a menu position. Position 0
 * edits the car, 1 adds a city, 2 deletes a city, 3 deletes the car, 4 opens the FAQ and 5 opens
 * the official site. Checks cover the page, the stored car and the stub server's records. The VIN
 * and the page and tip helpers are shared with ViolationQueryTest.
 */
package com.android.cheyooh;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.activity.violate.FAQActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.db.CarDbManager;
import com.android.cheyooh.td.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.VISIBLE;
import static com.android.cheyooh.ViolationQueryTest.VIN;
import static com.android.cheyooh.ViolationQueryTest.page;
import static com.android.cheyooh.ViolationQueryTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * <p>违章查询页的菜单, 及查询的出错分支</p>
 */
public class QueryMenuTest extends AppTestCase {

    /**
     * Finds the car by the fixed plate that saveCar stores; the delete tests expect null once it
     * is gone.
     */
    static UserCarInfo stored() {
        return CarDbManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getCarByLpn("粤B12345");
    }

    /**
     * One adapter item per query city tab.
     */
    static int tabCount(Activity activity) {
        return ((GridView) activity.findViewById(R.id.cityTabs)).getAdapter().getCount();
    }

    @Test
    public void editCarReplacesThePagesCar() throws Exception {
        // Starting from a VIN other than VIN shows that the edited car replaces the page's car:
        // after the edit, the query returns the three rows that VIN yields for 深圳.
        saveCar("000000", "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        menu(activity, 0);
        Activity edit = open(activity);
        type(edit, R.id.edit_car_vin, VIN);
        click(edit, R.id.edit_car_save);
        returnTo(activity, edit);
        assertEquals(VIN, activity.getCarInfo().getVin());
        assertEquals(3, ViolationQueryTest.list(activity).getCount());
    }

    @Test
    public void addCityAddsATabOrSelectsTheExistingOne() throws Exception {
        logIn();
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        // Position 2 picks a city not yet queried and position 0 picks 深圳, which is already there.
        // Both rounds must leave two tabs and the same stored lists, so a duplicate pick adds
        // nothing. After the duplicate pick, the pager must end on that city's tab 0.
        for (int position : new int[] {2, 0}) {
            menu(activity, 1);
            Activity choose = open(activity);
            ((ListView) choose.findViewById(R.id.city_choose_list)).performItemClick(null, position, position);
            returnTo(activity, choose);
            assertEquals(2, tabCount(activity));
            assertEquals("深圳,北京", stored().getVao());
            assertEquals("SZ,BJ", stored().getCityId());
        }
        assertEquals(0, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.cityFragmentViewPager))
                .getCurrentItem());
    }

    @Test
    public void deleteCityAfterConfirmingButKeepsTheLastOne() throws Exception {
        saveCar(VIN, "深圳,北京", "SZ,BJ");
        TrafficViolationQueryActivity activity = openFromHome();
        menu(activity, 2);
        // Confirming deletes the current first city, 深圳, leaving only 北京. A second delete with one
        // city left only shows a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        settle();
        assertEquals(1, tabCount(activity));
        assertEquals("北京", stored().getVao());
        assertEquals("BJ", stored().getCityId());
        menu(activity, 2);
        assertEquals("至少保留一个查询城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteLocalCarRefreshesPushTagsAndCloses() throws Exception {
        // A second car with another plate survives the deletion, and the push tags the stub
        // receives list only that plate.
        saveCar(VIN, "深圳", "SZ");
        UserCarInfo other = new UserCarInfo();
        other.setLpn("粤B67890");
        other.saveToDb(app);
        TrafficViolationQueryActivity activity = openFromHome();
        menu(activity, 3);
        assertNull(stored());
        assertEquals("粤B67890", stub.pushTags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteCloudCarOnTheServerFirst() throws Exception {
        logIn();
        UserCarInfo car = saveCar(VIN, "深圳", "SZ");
        // Marks the car with local "1", the case the test name calls a cloud car: deletion goes
        // through the server first.
        car.setLocal("1");
        car.saveToDb(app);
        TrafficViolationQueryActivity activity = openFromHome();
        // With the server down, deletion fails, the toast says so, and the stored car is kept.
        stub.stop();
        menu(activity, 3);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(stored());
        // Reassigned to the field so stopStub stops this new instance after the test.
        stub = com.android.cheyooh.stub.StubServer.start(8765);
        menu(activity, 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commonQuestionsOpensFaq() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        menu(activity, 4);
        assertEquals(FAQActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void officialSiteOpensTheNoticeAddress() throws Exception {
        saveCar(VIN, "深圳", "SZ");
        TrafficViolationQueryActivity activity = openFromHome();
        menu(activity, 5);
        // The data string ends in the car's city code in lowercase, sz for SZ.
        assertEquals("http://localhost:8765/notice/sz", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyResultShowsTheServersMessageAndTip() throws Exception {
        // The stub returns no violations for 北京, so the page shows the server's message and the
        // tip view.
        saveCar(VIN, "北京", "BJ");
        TrafficViolationQueryActivity activity = openFromHome();
        assertEquals("恭喜, 暂无违章记录", tip(activity));
        assertEquals(VISIBLE, page(activity, 0).findViewById(R.id.queryTip).getVisibility());
    }

    @Test
    public void serverUnreachableShowsNetworkError() throws Exception {
        logIn();
        saveCar(VIN, "深圳", "SZ");
        // Stopped before the page opens, so the very first query fails. The agency button then
        // repeats the same network message as a toast.
        stub.stop();
        TrafficViolationQueryActivity activity = openFromHome();
        assertEquals("网络异常，请稍后再试", tip(activity));
        page(activity, 0).findViewById(R.id.traffic_agency).performClick();
        settle();
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
