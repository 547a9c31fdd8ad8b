/*
 * Shows one car's traffic-violation results as a single row of city tabs, which is a GridView
 * inside a HorizontalScrollView, kept in step with a ViewPager of per-city fragments. Both views
 * read the one CityMuchModels instance, which is built from the car passed in the launching
 * Intent. The title-bar menu edits the car, adds or deletes a query city, deletes the car locally
 * or through a server check, or opens a FAQ or external site. Picker results return through
 * onActivityResult, which changes the model and saves the car. Background requests run on plain
 * Threads via RequestRunner and report back by task id.
 */
package com.android.cheyooh.activity.violate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.adapter.CityPagerAdapter;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.db.CarDbManager;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.request.ad.AdRequest;
import com.android.cheyooh.net.request.car.DeleteCarCheckRequest;
import com.android.cheyooh.net.request.car.SaveCarRequest;
import com.android.cheyooh.net.response.CommonResponse;
import com.android.cheyooh.net.response.ad.AdBannerInfo;
import com.android.cheyooh.net.task.RequestRunner;
import com.android.cheyooh.push.PushManager;
import com.android.cheyooh.td.R;
import com.android.cheyooh.util.AdStatisticsUtil;
import com.android.cheyooh.util.AdViewFactory;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.IntegralUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ToastUtil;
import com.android.cheyooh.view.ZoomTextView;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * <p>违章查询页</p>
 */
public class TrafficViolationQueryActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        RequestRunner.TaskListener, AdViewFactory.AdListener, TitleBarLayout.TitleBarListener {

    /**
     * Static, so it outlives this activity: once task 14 succeeds, later instances in the same
     * process show the stored banner without requesting again. It is only assigned in
     * onTaskRunSuccessful, so a null result leaves the next load requesting again.
     */
    private static AdBannerInfo cachedAdModel;

    /**
     * 城市按钮列表
     */
    private GridView cityTabGrid;

    /**
     * 用来滚动城市按钮列表
     */
    private HorizontalScrollView cityTabScroll;

    /**
     * 展现违章查询各城市结果的ViewPager
     */
    private ViewPager cityViewPager;

    /**
     * 位于顶部的自定义标题栏
     */
    private TitleBarLayout titleBar;

    /**
     * Rebound through setCityModel after every city change so the grid re-reads the count and
     * names.
     */
    private CityTabAdapter cityTabAdapter;

    /**
     * onItemClick asks it for the fragment at currentIndex to clear that fragment's visibility
     * hint before switching pages.
     */
    private CityPagerAdapter cityPagerAdapter;

    /**
     * Shown only while the remote car deletion (task 4098) runs; both the success and the error
     * callback for that id dismiss it.
     */
    private ProgressDialog loadingDialog;

    /**
     * 用户看到的底部广告
     */
    private LinearLayout bottomAdLayout;

    /**
     * The label currently enlarged; each new selection zooms the new label and narrows this one,
     * so only one tab looks selected at a time.
     */
    private ZoomTextView currentCityView;

    /**
     * 添加城市
     */
    public final int addCityTaskId = 32;

    /**
     * 区分页面跳转来源,默认0
     */
    private int fromSource = 0;
    /**
     * 当前车辆所选城市的违章信息
     */
    private CityMuchModels cityModel = new CityMuchModels();

    /**
     * Replaced by the edited car in onActivityResult and set to null by deleteCar, which is why
     * onBackPressed checks it before writing totals.
     */
    private UserCarInfo carInfo;
    /**
     * The initial 100 is overwritten by updateTabWidth before any scrolling; scrollTabTo and the
     * grid width both depend on this value.
     */
    private int itemWidth = 100;
    /**
     * 当前城市索引
     */
    private int currentIndex = -1;
    /**
     * 管理在后台发出的异步任务
     */
    private RequestRunner pendingTask;
    /**
     * 是否有车辆信息修改,只有车辆信息修改后,在退出页面前才触发更新操作
     */
    private boolean carInfoChanged;
    /**
     * 删除车辆
     */
    private RequestRunner deleteTask;
    /**
     * 用于提交延迟任务
     */
    private Handler handler = new Handler();
    /**
     * 违章查询官网网址
     */
    private String tmbSiteUrl;

    /**
     * 启动界面.
     *
     * @param context 当前context
     * @param userCar 车辆
     * @param from    界面来源
     */
    public static void start(Context context, UserCarInfo userCar, int from) {
        // Without a car there is nothing to query, so the user is sent to EditCarActivity instead
        // and no extras are attached.
        Intent intent = new Intent();
        if (userCar == null) {
            intent.setClass(context, EditCarActivity.class);
        } else {
            intent.setClass(context, TrafficViolationQueryActivity.class);
            intent.putExtra("user_car", userCar);
            intent.putExtra("from", from);
        }
        context.startActivity(intent);
    }


    /*
     * (non-Javadoc)
	 * @see com.android.cheyooh.activity.BaseFragmentActivity#getLayoutId()
	 */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_traffic_violation_query;
    }

    /*
     *  (non-Javadoc)
	 * @see com.android.cheyooh.activity.BaseFragmentActivity#readIntentExtras()
	 */
    @Override
    protected void readIntentExtras() {
        // The city list has to be built here, because initTabs and initPager size the grid columns
        // and the pager's offscreen limit from cityModel.
        Intent intent = getIntent();
        if (intent != null) {
            carInfo = (UserCarInfo) intent.getSerializableExtra("user_car");
            cityModel.initcitys(carInfo);
            fromSource = intent.getIntExtra("from", 0);
        } else {
            finish();
        }
    }

    /*
     *  (non-Javadoc)
	 * @see com.android.cheyooh.activity.BaseFragmentActivity#initViews()
	 */
    @Override
    protected void initViews() {
        bottomAdLayout = (LinearLayout) findViewById(R.id.traffic_violation_query_bottom_ad);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_common_info));

        // Adds integral for the add_car event only when the launching Intent carried a from value
        // of 1.
        if (fromSource == 1) {
            IntegralUtil.addIntegral(this, null,
                    IntegralEvent.add_car);
        }
    }

    /*
     *  (non-Javadoc)
	 * @see com.android.cheyooh.activity.BaseFragmentActivity#initTitleBar()
	 */
    @Override
    protected void initTitleBar() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        //设置弹出长度
        titleBar.setPopupWindowWidth(120);
        titleBar.showNavigation(true);
        titleBar.setTitleBarListener(this);
        // Reads carInfo directly, so readIntentExtras must already have stored a car; start() only
        // opens this activity when a car is given.
        titleBar.setTitleText(carInfo.getLpn());
        ArrayList<TitleBarLayout.NaviItem> list = new ArrayList<TitleBarLayout.NaviItem>();

        // The order of these items defines the positions handled by onNaviItemClick: 0 edit car, 1
        // add city, 2 delete city, 3 delete car, and 4 FAQ. Position 5 is handled as the
        // official-site entry that addTmbNavItem adds.
        list.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_edit_city_icon, getString(R.string.edit_car)));
        list.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_add_city_icon, getString(R.string.add_wzquery_city)));
        list.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_deletecity_icon, getString(R.string.delete_wzquery_city)));
        list.add(new TitleBarLayout.NaviItem(R.drawable.dele_car_pai, getString(R.string.delete_wzquery_pai)));
        list.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_commonquestion_icon, getString(R.string.common_question)));

        titleBar.setNavigationList(list);
        titleBar.setTitleBarListener(this);
    }

    /*
     *  (non-Javadoc)
	 * @see com.android.cheyooh.activity.BaseFragmentActivity#loadData()
	 */
    @Override
    protected void loadData() {
        // Posted rather than run directly, so initTabs and initPager below finish first and the
        // grid already has its adapter when the runnable looks up tab 0.
        selectTabDelayed(0, 100);
        initTabs();
        initPager();

        //查询广告信息,如果查询过,则读取缓存信息.
        if (cachedAdModel == null) {
            // Ad request tracked as pendingTask so onDestroy can cancel it and detach the listener
            // if the page closes before it answers.
            RequestRunner runner = new RequestRunner(this,
                    new AdRequest("ad_wz_detail_bottom"),
                    14);
            runner.setTaskListener(this);
            pendingTask = runner;
            new Thread(runner).start();
        } else {
            showBottomAd(cachedAdModel);
        }

        MobclickAgent.onEvent(context, "z1_3_4");
    }

    public void addTmbNavItem() {
        // The entry is identified by its icon resource, and removeTmbNavItem removes by that same
        // id; notifyAdapterChange refreshes the open menu.
        titleBar.addNavigationItem(R.drawable.goto_tmd_icon, getString(R.string.goto_tmb_site));
        titleBar.notifyAdapterChange();
    }
    
    public void removeTmbNavItem() {
        titleBar.removeNavigationItem(R.drawable.goto_tmd_icon);
        titleBar.notifyAdapterChange();
    }

    /**
     * 设置违章查询官网网址.
     *
     * @param tmbSiteUrl 网址
     */
    public void setTmbSiteUrl(String tmbSiteUrl) {
        // Read by menu position 5; a null or empty value makes that item do nothing.
        this.tmbSiteUrl = tmbSiteUrl;
    }

    /**
     * 获得当前的车辆信息.
     *
     * @return UserCar Object.
     */
    public UserCarInfo getCarInfo() {
        return carInfo;
    }

    /**
     * 标记车辆信息已修改.
     */
    public void markCarInfoChanged() {
        // Without this flag onBackPressed leaves the stored car untouched, even if counts were
        // shown.
        this.carInfoChanged = true;
    }

    /*
     * (non-Javadoc)
     * @see com.android.cheyooh.view.titlebar.TitleBarLayout.TitleBarListener#onActionClick()
     */
    @Override
    public void onActionClick() {
    }

    /*
     * (non-Javadoc)
     * @see com.android.cheyooh.view.titlebar.TitleBarLayout.TitleBarListener#onBackClick()
     */
    @Override
    public void onBackClick() {
        // Routed through onBackPressed so the title-bar back button runs the same write-back as
        // the hardware key.
        onBackPressed();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Totals summed over all cities are stored as strings on the car and persisted before the
        // page closes. This is skipped once deleteCar has cleared carInfo.
        if (carInfo != null && cityModel != null && carInfoChanged) {
            carInfo.setIllegalCount("" + cityModel.getSumWzCount());
            carInfo.setPoints("" + cityModel.getSumWzPoint());
            carInfo.setFine("" + cityModel.getSumWzMoney());
            carInfo.updateCarInfo(this);
        }
        finish();
    }

    /*
     * (non-Javadoc)
     * @see com.android.cheyooh.view.titlebar.TitleBarLayout.TitleBarListener#onCloseClick()
     */
    @Override
    public void onCloseClick() {
    }

    /*
     *  (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
    @Override
    protected void onDestroy() {
        // paused stays true until onResume and is set back to true here.
        paused = true;
        // Cancelling and clearing the listener stops a late callback from touching views of a
        // destroyed activity. deleteCarRemote also assigns this field, so it holds whichever
        // runner was started last.
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask.setTaskListener(null);
            pendingTask = null;
        }

        super.onDestroy();
    }

    /**
     * 获得城市的详细违章信息.
     *
     * @param parent   GridView
     * @param view     view
     * @param position index
     * @param id       identity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the tab that is already selected does nothing.
        if (position != currentIndex) {
            Fragment currentFragment = cityPagerAdapter.getFragment(currentIndex);
            // The fragment being left is told it is no longer visible before the pager moves.
            currentFragment.setUserVisibleHint(false);

            scrollTabTo(position);
            ZoomTextView cityView = (ZoomTextView) view.findViewById(R.id.city);
            cityView.zoom();
            if (currentCityView != null) {
                currentCityView.narrow();
            }
            currentCityView = cityView;
            // currentIndex is updated before setCurrentItem so onPageSelected sees the same index
            // and does not post a second, delayed highlight.
            currentIndex = position;
            cityViewPager.setCurrentItem(position, true);

            MobclickAgent.onEvent(context, "z1_3_4_7");
        }
    }

    /**
     * 标题栏菜单项点击.
     *
     * @param position index
     */
    @Override
    public void onNaviItemClick(int position) {
        switch (position) {
            case 0:
                MobclickAgent.onEvent(this, "z1_3_4_6_1");
                Intent intent = new Intent(this, EditCarActivity.class);
                // Sends the currently shown city and the car; the edited result comes back under
                // request code 1003.
                intent.putExtra("query_city", cityModel.getCitysAtPosition(cityViewPager.getCurrentItem()));
                LogUtil.debug("mCurrentCar", carInfo.getVao());
                intent.putExtra("car", carInfo);
                startActivityForResult(intent, 1003);
                break;

            case 1:
                MobclickAgent.onEvent(this, "z1_3_4_6_2");
                // The city picker returns its choice under request code 1000, handled in
                // onActivityResult.
                intent = new Intent(this, VAOCityChooseActivity.class);
                intent.putExtra("car", carInfo);
                if (carInfo != null) {
                    CityMuchModels.City query_city = cityModel.getCitysAtPosition(cityViewPager.getCurrentItem());
                    if (query_city != null) {
                        intent.putExtra("city", query_city.getName());
                    }
                }
                startActivityForResult(intent, 1000);
                break;
            case 2:
                MobclickAgent.onEvent(this, "z1_3_4_6_3");
                // The last remaining city cannot be removed; with one city or fewer only a toast
                // is shown.
                if (cityModel != null && cityModel.getCityCount() > 1) {
                    final TextDialog dialog = new TextDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.showTitle(R.string.tip);
                    String info = getString(R.string.delete_wzquery_city_tip);
                    CityMuchModels.City query_city = cityModel.getCitysAtPosition(cityViewPager.getCurrentItem());
                    if (query_city != null) {
                        // Falls back to the generic tip when no city exists at the current page.
                        info = getString(R.string.delete_wzquery_city_tip2) + query_city.getName();
                    }
                    dialog.setContent(info);

                    dialog.showButton1(getString(android.R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Uses the page current when OK is pressed, so the city deleted is the
                            // one on screen at that moment.
                            deleteCityAt(cityViewPager.getCurrentItem());
                            dialog.dismiss();
                        }
                    });

                    dialog.showButton2(getString(android.R.string.no), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    Toast.makeText(this, getString(R.string.delete_city_limit_one), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // A car whose local value is "1" is first checked by the server (task 4098) and
                // only deleted locally on success. Any other value deletes the local record and
                // closes the page at once.
                String local = carInfo.getLocal();
                //如果是云端车辆
                if (local != null && local.equals("1")) {
                    deleteCarRemote(carInfo.getLpn());
                } else {
                    deleteCar(carInfo);
                }
                break;
            case 4:
                MobclickAgent.onEvent(this, "z1_3_4_6_4");
                intent = new Intent(this, FAQActivity.class);
                intent.putExtra("from", 3);
                startActivity(intent);
                break;
            case 5:
                //点击跳转到违章查询官网
                MobclickAgent.onEvent(this, "1_7_3");
                LogUtil.info("TrafficViolationQueryActivity", " tmbSite >> " + tmbSiteUrl);
                try {
                    // Null or empty URLs are skipped. Parse errors, or an exception from
                    // startActivity such as no app handling ACTION_VIEW, are caught so the menu
                    // tap cannot crash the page.
                    if (!TextUtils.isEmpty(tmbSiteUrl)) {
                        Uri uri = Uri.parse(tmbSiteUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加城市及修改车辆的返回结果.
     *
     * @param requestCode request id
     * @param resultCode  resulte id
     * @param data        Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentActivity puts a fragment index in the upper 16 bits for requests started from
        // fragments, so only the low 16 bits are compared. For example, 0x103EB masks to 0x3EB,
        // which is 1003.
        int reqCode = 0xffff & requestCode;
        // Cancelled or failed picker results are ignored entirely.
        if (resultCode == RESULT_OK) {
            if (reqCode == 1000) {
                Bundle bundle = data.getExtras();
                CityRule city = (CityRule) bundle.getSerializable("city");
                fromSource = bundle.getInt("from");
                UserCarInfo car = (UserCarInfo) bundle.getSerializable("car");
                if (car != null) {
                    // Only the car id is copied from the returned car; the rest of the current car
                    // is kept.
                    carInfo.setCarId(car.getCarId());
                }

                if (city != null) {
                    //添加或选择城市
                    addOrSelectCity(city.getCityCode(), city.getName());
                    saveCar();
                }
            } else if (reqCode == 1003) {
                Bundle bundle = data.getExtras();
                UserCarInfo modifyFeedBackCar = (UserCarInfo) bundle.getSerializable("user_car");
                CityMuchModels.City city = (CityMuchModels.City) bundle.getSerializable("query_city");
                fromSource = bundle.getInt("from");
                if (modifyFeedBackCar != null) {
                    // The edited car replaces the current one; its cities, plate, tabs and pages are
                    // rebuilt so they pick up the new data.
                    carInfo = modifyFeedBackCar;
                    cityModel.initcitys(carInfo);
                    titleBar.setTitleText(carInfo.getLpn());
                    cityTabAdapter.setCityModel(cityModel);
                    // Recomputed because the edited car may have a different number of cities.
                    updateTabWidth();
                    cityPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 选择城市还是添加城市.
     *
     * @param vao   城市代码
     * @param vaoName 城市名
     */
    private void addOrSelectCity(String vao, String vaoName) {
        // Matching is by name, not by code. A new city is appended, so its index is the last
        // position.
        int index = cityModel.isCityNameHave(vaoName);
        if (index < 0) {
            cityModel.addcitys(vao, vaoName);
            index = cityModel.getCityCount() - 1;
        }
        // The index is clamped to the list. With 3 cities, an index of 5 becomes 2 and a negative
        // one becomes 0. An empty list gives -1, which selectCity then treats as 0.
        int size = cityModel.getCityCount();
        if (size > 0) {
            if (index >= 0) {
                if (index >= size) {
                    index = size - 1;
                }
            } else {
                index = 0;
            }
        } else {
            index = -1;
        }

        // Only a real change of index schedules the delayed tab highlight in selectCity.
        boolean isIndexChanged = currentIndex != index;


        currentIndex = index;
        selectCity(index, isIndexChanged);


        if (carInfo != null) {
            // Joined names and keys are written back so the next saveCar stores the updated city
            // list with the car.
            carInfo.setVao(cityModel.getVaoNameStr());
            carInfo.setCityId(cityModel.getVaoKeyStr());

		}
    }

    /**
     * 用户删除城市时触发的事件.
     *
     * @param index 城市索引
     */
    private void deleteCityAt(int index) {
        if (index < 0 || index > cityModel.getCityCount()) {
            return;
        }
        // After removal the previous city is selected. Deleting index 2 of 4 selects index 1, and
        // deleting index 0 passes -1, which selectCity turns into 0.
        cityModel.deletecitys(index);
        if (carInfo != null) {
            carInfo.setVao(cityModel.getVaoNameStr());
            carInfo.setCityId(cityModel.getVaoKeyStr());
        }
        saveCar();
        selectCity(index - 1, true);
    }

    /**
     * 删除远程车辆.
     *
     * @param lpn 车牌号
     */
    private void deleteCarRemote(String lpn) {
        // The dialog stays up until the task 4098 callback. The runner is stored in both fields so
        // onDestroy can cancel it.
        loadingDialog.show();
        DeleteCarCheckRequest request = new DeleteCarCheckRequest(lpn);
        pendingTask = deleteTask = new RequestRunner(context, request, 4098);
        deleteTask.setTaskListener(this);
        new Thread(deleteTask).start();
    }

    private void initPager() {
        cityViewPager = (ViewPager) findViewById(R.id.cityFragmentViewPager);
        cityPagerAdapter = new CityPagerAdapter(getSupportFragmentManager());
        // The limit equals the city count at creation, so every city fragment stays alive and
        // keeps its loaded results while the user swipes.
        cityViewPager.setOffscreenPageLimit(cityModel.getCityCount());
        cityPagerAdapter.setCityModel(cityModel);
        cityViewPager.setAdapter(cityPagerAdapter);
        cityViewPager.setOnPageChangeListener(this);
    }

    private void initTabs() {
        cityTabScroll = (HorizontalScrollView) findViewById(R.id.layout_city);
        cityTabAdapter = new CityTabAdapter(cityModel);
        cityTabGrid = (GridView) findViewById(R.id.cityTabs);
        updateTabWidth();
        cityTabGrid.setAdapter(cityTabAdapter);
        cityTabGrid.setOnItemClickListener(this);
    }

    private void updateTabWidth() {
        ViewGroup.LayoutParams layoutParams = cityTabGrid.getLayoutParams();
        itemWidth = DensityUtil.dip2px(this, 72f);
        // Each tab is itemWidth wide and the column count equals the city count, so all tabs sit
        // in one row that the HorizontalScrollView scrolls. If dip2px returns 144, three cities
        // give a 432 px grid.
        layoutParams.width = itemWidth * cityModel.getCityCount();
        cityTabGrid.setLayoutParams(layoutParams);
        cityTabGrid.setNumColumns(cityModel.getCityCount());
    }

    /**
     * 保存车辆信息,已登录时同步到服务器
     */
    private void saveCar() {
        try {
            // Always stored locally. A server sync under addCityTaskId is started only for a
            // logged-in user, and any exception is caught so the caller's flow continues.
            carInfo.saveToDb(this);
            if (UserInfo.isLogin(this)) {
                SaveCarRequest request = new SaveCarRequest(context, carInfo, carInfo.getLpn());
                RequestRunner runner = new RequestRunner(context, request, addCityTaskId);
                runner.setTaskListener(this);
                new Thread(runner).start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 从索引位置获得城市的View.
     *
     * @param index 城市索引.
     * @param bar   GridView
     * @return View 指定位置的view.
     */
    private View getTabViewAt(int index, GridView bar) {
        // When index falls in the checked range, the child already in the grid is returned.
        // Otherwise the adapter builds a new view that is not attached to the grid, or returns
        // null for an out-of-range index.
        int first = bar.getFirstVisiblePosition();
        int last = bar.getChildCount() - 1;

        //计算选项是否已经进入可见项列表中
        if (index >= first && index <= last) {
            return bar.getChildAt(index - first);
        } else {
            return bar.getAdapter().getView(index, null, bar);
        }
    }

    /**
     * 滚动到指定城市.
     *
     * @param newIndex 新的index
     */
    private void scrollTabTo(int newIndex) {
        // Negative indexes leave the scroll position unchanged.
        if (newIndex >= 0) {
            int space = 0;
            //第一个滚动到起点
            if (newIndex == 0) {
                cityTabScroll.smoothScrollTo(space, 0);
            } else {
                //左起第N（N>1)，索引从0开始: 左间距 = 选项宽度 * (N-1) + 选项宽度 * 50%
                space = itemWidth * (newIndex - 1) + itemWidth / 2;
                // With itemWidth 144 and newIndex 3, the scroll offset is 144*2 + 72 = 360 px.
                cityTabScroll.smoothScrollTo(space, 0);
            }
        }
    }

    private void showBottomAd(AdBannerInfo adModel) {
        // The layout is made visible only when the banner holds at least one ad; the ad view is
        // appended to it.
        if (adModel != null && adModel.getAds() != null && adModel.getAdCount() > 0) {
            bottomAdLayout.setVisibility(View.VISIBLE);
            bottomAdLayout.addView(AdViewFactory
                    .createAdView(context, this, adModel));
        }
    }

    /**
     * 推迟刷新窗口
     *
     * @param index 滚动条选中的城市位置
     * @param delay 延迟时间
     */
    private void selectTabDelayed(final int index, long delay) {
        // Clearing every pending callback first means rapid taps or swipes leave only the latest
        // highlight to run.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // currentIndex is set when the runnable runs, not when it is posted.
                currentIndex = index;
                scrollTabTo(index);
                View view = getTabViewAt(index, cityTabGrid);
                if (view != null) {
                    ZoomTextView city = (ZoomTextView) view.findViewById(R.id.city);
                    city.zoom();
                    if (currentCityView != null) {
                        currentCityView.narrow();
                    }
                    currentCityView = city;
                }
            }
        }, delay);
    }

    private void selectCity(int index, boolean isIndexChanged) {
        // A negative index, as from deleting the first city, is treated as 0.
        if (index < 0) {
            index = 0;
        }
        // Both adapters are rebound to the model so added or removed cities appear in the tabs and
        // pages.
        cityTabAdapter.setCityModel(cityModel);
        updateTabWidth();
        if (isIndexChanged) {
            selectTabDelayed(index, 200);
        }
        cityPagerAdapter.setCityModel(cityModel);
        // With an empty list the pager is not moved.
        if (index >= 0 && index < cityModel.getCityCount()) {
            cityViewPager.setCurrentItem(index, true);
        }
    }

    /**
     * 删除失败时,显示提示
     */
    private void showDeleteFailed() {
        Toast.makeText(this, getResources().getString(R.string.delete_car_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除车辆.
     *
     * @param car UserCar
     */
    private void deleteCar(UserCarInfo car) {
        // Clearing carInfo stops onBackPressed from writing totals for the deleted car; the push
        // state is refreshed before the page closes.
        CarDbManager.getInstance(this).deleteCar(car);
        carInfo = null;
        PushManager.refresh(context);
        finish();
    }

    /**
     * 任务失败时回调.
     *
     * @param taskId 任务id
     */
    @Override
    public void onTaskRunError(int taskId) {
        // Only the car-deletion task reports failure to the user; ad and save failures pass
        // silently.
        if (taskId == 4098) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showDeleteFailed();
        }
    }

    /*
     * (non-Javadoc)
	 * @see com.android.cheyooh.net.task.RequestRunner.TaskListener#onTaskRunCanceled(int)
	 */
    @Override
    public void onTaskRunCanceled(final int actionId) {
    }


    /**
     * 接收请求成功返回的消息数据.
     *
     * @param taskId     call回调标识
     * @param taskResult call返回的消息数据
     */
    @Override
    public void onTaskRunSuccessful(final int taskId, final TaskResult taskResult) {
        switch (taskId) {
            case 14:
                // Cached even when the data is null, in which case showBottomAd shows nothing.
                cachedAdModel = (AdBannerInfo) taskResult.getData();
                showBottomAd(cachedAdModel);
                break;
            case addCityTaskId:
                Log.e("TAG_NET_ADD_CITY", "添加成功");
                break;
            case 4098:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                CommonResponse response = (CommonResponse) taskResult.getData();
                // The local record is removed only after the server call succeeds, then the
                // server's message is shown.
                deleteCar(carInfo);
                ToastUtil.show(this, response.getMessage());
                break;
            default:
                break;
        }
    }

    public boolean paused = true;

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /*
     * 切换城市
     */
    public void onPageSelected(int index) {
        // A swipe to a different page posts a highlight of the matching tab; a change made by
        // onItemClick already set currentIndex, so none is posted here.
        if (index != currentIndex) {
            selectTabDelayed(index, 100);
            Log.d("Sinco", "onPageSelected : " + index);
        }
        // The index is recorded even when no highlight was posted.
        currentIndex = index;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdItemClick(AdvertisementModel model) {
        AdStatisticsUtil.sendStatistics(this, model, "ad_cpc_statistics");
    }

    public void setViolationInfoAt(int index, int wzCount, int wzPoints, int wzMoney) {
        // Updates are ignored when there are no cities or the index is past the end. The values
        // stored here are summed onto the car in onBackPressed.
        if (cityModel != null && cityModel.getCityCount() > 0 && index < cityModel.getCityCount()) {
            cityModel.setWzInfoAtPos(index, wzCount, wzPoints, wzMoney);
        }
    }


    /**
     * 城市列表适配器
     *
     */
    class CityTabAdapter extends BaseAdapter {

        /**
         * A scratch holder reused by every getView call; it refers to the label bound most
         * recently.
         */
        ZoomTextView tab;

        private CityMuchModels cityModel;


        public CityTabAdapter(CityMuchModels cityModel) {
            this.cityModel = cityModel;
        }

        public void setCityModel(CityMuchModels cityModel) {
            this.cityModel = cityModel;
            notifyDataSetChanged();
        }

        public int getCount() {
            return cityModel.getCityCount();
        }

        public Object getItem(int position) {
            return cityModel.getCitysAtPosition(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null for an out-of-range position, which getTabViewAt's caller checks before
            // zooming.
            if (position < 0 || position >= cityModel.getCityCount()) {
                return null;
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_violate_common_city, null);
                tab = (ZoomTextView) convertView.findViewById(R.id.city);
                // The label is cached under a resource-id tag key so recycled rows skip
                // findViewById.
                convertView.setTag(R.layout.item_violate_common_city, tab);
            } else {
                tab = (ZoomTextView) convertView.getTag(R.layout.item_violate_common_city);
            }
            CityMuchModels.City city = cityModel.getCitysAtPosition(position);
            tab.setText(city.getName());
            return convertView;
        }
    }
}
