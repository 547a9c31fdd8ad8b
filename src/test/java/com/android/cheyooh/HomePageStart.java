/*
 * Starts the home page against the stub server, settles it, and prints its visible text for
 * reading by eye; with no assertions it passes unless startup throws.
 */
package com.android.cheyooh;

import com.android.cheyooh.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * <p>示例, 不是测试: 启动桩服务器和首页, 打印屏幕上的文字</p>
 */
public class HomePageStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        HomePageActivity activity = Robolectric.setupActivity(HomePageActivity.class);
        settle();
        System.out.println("==== HomePageActivity ====");
        System.out.print(screenText(activity.getWindow().getDecorView()));
    }
}
