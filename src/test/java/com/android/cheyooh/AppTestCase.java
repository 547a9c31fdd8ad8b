/*
 * Gives the Robolectric UI tests a shared base: a new stub server is started before each test and
 * stopped after it, and the application context is kept for seeding data. Helpers drive the app as
 * a user would. open() builds the page another page last started, click() and menu() press views,
 * and returnTo() hands a finished page's result back to its caller. Each of these ends in
 * settle(), so assertions run only after background threads and queued main-thread messages have
 * drained. logIn() and saveCar() must run before a page is opened, because pages read the stored
 * user and car when they start.
 */
package com.android.cheyooh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.stub.StubServer;
import com.android.cheyooh.td.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * <p>测试基类: 每个测试启动桩服务器; 打开页面、等待请求、交回结果的帮助方法</p>
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Tests may replace this with a restarted server; stopStub stops whichever instance is current
     * at the end.
     */
    protected StubServer stub;
    protected Context app;

    @Before
    public void startStub() throws Exception {
        stub = StubServer.start(8765);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /**
     * 等后台线程结束, 并把主线程的消息(含短延迟的)都执行完.
     */
    public static void settle() throws InterruptedException {
        // Runs at most 500 rounds. Each round advances the main looper clock by 300 ms and runs
        // every message that falls due. It returns only when two idles in a row both see no
        // background thread, and it sleeps 10 ms between rounds so real threads can progress. If
        // threads stay busy through all rounds, it returns without failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (!backgroundBusy()) {
                // The second idle runs messages that a thread posted just before it ended, and
                // lets any thread they start show up before the last check.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                if (!backgroundBusy()) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    /**
     * Counts only live threads with the default "Thread-N" name as pending work; threads given
     * other names are never waited for.
     */
    private static boolean backgroundBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开 from 最后启动的页面.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws Exception {
        // Pops the oldest unconsumed start from the queue, so successive calls open successive
        // starts. If nothing was started, the intent is null and this throws. setup() takes the
        // page through create, start and resume, and T comes from the caller's assignment.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return page;
    }

    /**
     * 把 page 的结果交回启动它的 caller.
     */
    public static void returnTo(Activity caller, Activity page) throws Exception {
        // Passing the page's own starting intent lets Robolectric match the result to the request
        // that launched it, so the caller's onActivityResult sees the page's result code and data.
        shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
        settle();
    }

    public static void click(Activity page, int id) throws Exception {
        page.findViewById(id).performClick();
        settle();
    }

    /**
     * Unlike click, this does not settle; it only sets the text, and callers press a button next.
     */
    public static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * 标题栏菜单: 打开并点击第 position 项.
     */
    public void menu(Activity page, int position) throws Exception {
        // Assumes the page shows its menu as a popup window holding title_bar_navi_list. The
        // item's position is also passed as its id.
        page.findViewById(R.id.title_bar_menu).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.title_bar_navi_list);
        list.performItemClick(null, position, position);
        settle();
    }

    /**
     * 桩数据里的用户已登录.
     */
    public void logIn() {
        // Tests read the stub's points with uid "1001", so this uid must stay in step with them.
        // The old nickname lets tests see when a fetched profile replaces it.
        UserInfo user = new UserInfo();
        user.setUid("1001");
        user.setNickName("旧昵称");
        UserInfo.save(app, user);
    }

    /**
     * 把桩数据里的车存入数据库.
     */
    public UserCarInfo saveCar(String vin, String names, String codes) {
        // The plate is fixed, so tests find the stored car by it. Names and codes are
        // comma-separated and must match in order, for example "深圳,广州" with "SZ,GZ", giving one
        // city tab each.
        UserCarInfo car = new UserCarInfo();
        car.setLpn("粤B12345");
        car.setVin(vin);
        car.setVfn("654321");
        car.setVao(names);
        car.setCityId(codes);
        car.saveToDb(app);
        return car;
    }

    /**
     * 从首页的"违章查询"入口打开页面, 等查询结束.
     */
    public static <T extends Activity> T openFromHome() throws Exception {
        // Returns whatever page the entry starts: the query page when a car is stored, and the car
        // edit page when none is stored, as the tests assign.
        HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
        settle();
        home.findViewById(R.id.home_violation_query).performClick();
        return open(home);
    }

    /**
     * @return 界面上可见的文字, 每行一个
     */
    public static String screenText(View view) {
        // Walks depth first, with parent text before child text. A view that is not VISIBLE drops
        // its whole subtree, and empty TextViews add no line.
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                text.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(screenText(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return text.toString();
    }
}
