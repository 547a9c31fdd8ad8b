/*
 * Drives the user-center tab. It shows either a login prompt or the logged-in profile view, and
 * fills the profile from several background requests. refreshView picks the layout and, when
 * logged in, starts the role, integral and balance requests, plus the expand-list request until a
 * response is cached. Each request is a RequestRunner on its own thread, tracked in runningTasks
 * and routed back through onTaskRunSuccessful by its numeric task ID. refreshOnResume and
 * onActivityResult reload the profile after login, registration, settings or editing, and a
 * broadcast receiver registered from refreshView triggers further refreshes. Scroll callbacks fade
 * the title bar in as the header scrolls away, and onDestroy cancels unfinished tasks and
 * unregisters the receiver.
 */
package com.android.cheyooh.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.SettingActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.activity.integral.IntegralActivity;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.activity.user.UserEditInfoActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.user.UserMyOrderActivity;
import com.android.cheyooh.activity.user.UserRegisterActivity;
import com.android.cheyooh.activity.user.UserResetPasswordActivity;
import com.android.cheyooh.activity.wallet.UserWalletActivity;
import com.android.cheyooh.activity.wallet.UserWalletListActivity;
import com.android.cheyooh.adapter.user.AdvertisementAdapter;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.net.request.ExpandTaskRequest;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.request.integral.DuibaRequest;
import com.android.cheyooh.net.request.integral.IntegralInfoRequest;
import com.android.cheyooh.net.request.integral.RoleRequest;
import com.android.cheyooh.net.request.user.BalanceRequest;
import com.android.cheyooh.net.request.user.UserInfoLoader;
import com.android.cheyooh.net.response.ExpandResult;
import com.android.cheyooh.net.response.integral.DuibaResult;
import com.android.cheyooh.net.response.integral.IntegralInfoResult;
import com.android.cheyooh.net.response.integral.RoleResult;
import com.android.cheyooh.net.response.user.BalanceResult;
import com.android.cheyooh.net.response.user.UserInfoResult;
import com.android.cheyooh.net.task.RequestRunner;
import com.android.cheyooh.push.MsgCenterActivity;
import com.android.cheyooh.td.R;
import com.android.cheyooh.util.AdStatisticsUtil;
import com.android.cheyooh.util.IntegralUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ScreenUtils;
import com.android.cheyooh.util.SettingsPrefs;
import com.android.cheyooh.util.UmengEvents;
import com.android.cheyooh.view.CircleImageView;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.scroll.ObservableScrollView;
import com.android.cheyooh.view.scroll.ObservableScrollViewCallbacks;
import com.android.cheyooh.view.scroll.ScrollState;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, request-task listener and scroll callback, so every view, runner
 * and the scroll view in this class report back to the methods below.
 */
@SuppressLint("NewApi")
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, RequestRunner.TaskListener,
        ObservableScrollViewCallbacks {
    RelativeLayout loginLayout; // 未登录显示布局
    TitleBarLayout titleBar;
    RelativeLayout userHeadLayout; // 个人信息布局
    CircleImageView headImage; // 用户头像
    ObservableScrollView scrollView; // 滚动View
    /**
     * Header height minus title bar height, or 0 when the content is too short to scroll the
     * header fully away. It is measured on the first scroll event because view heights are only
     * known after layout.
     */
    float scrollThreshold = 0; // 滚动阈值

    /**
     * Stays true until the first onScrollChanged call, which measures scrollThreshold once. The
     * onScrollChanged parameter with the same name is a different value from this field.
     */
    boolean firstScroll = true;

    /**
     * Current profile, set by reloadUserInfo, refreshUserInfo or a successful task 34. refreshView
     * and openFollowThreads read it, so it must be loaded before they run while logged in.
     */
    UserInfo userInfo;
    /**
     * Last raw profile response. While it is null, refreshOnResume requests the profile again.
     */
    UserInfoResult userInfoResult;

    TextView nicknameText; // 用户昵称

    /**
     * Cached expand-list response. Once it is non-null, loadExpandList skips the request, so the
     * list loads once per fragment instance.
     */
    ExpandResult expandResult;

    DeployListView otherList; // 其他列表
    ImageView signButton;
    TextView moneyText;
    TextView cardText;
    TextView integralText;

    ImageView redPoint;
    ImageView vipLogo;
    /**
     * Set when the logged-out guide dialog was shown, so the next logged-in refreshView shows the
     * logged-in guide and clears the flag.
     */
    private boolean showGuide;

    /** 统计USER CENTER FRAGMENT对应页面的请求 */
    List<RequestRunner> runningTasks = new ArrayList<RequestRunner>();

    /**
     * Set when an ad link opens the VIP registration flow, so that onResume then runs
     * refreshOnResume. Nothing in this class resets it to false.
     */
    private boolean registerPending;
    /** 标记是否检查是否已登陆 */
    boolean loginChecked = false;

    /** 等待执行操作 */
    public static int pendingAction = 0;

    /**
     * Listens for the sign-success action added in registerSignReceiver.
     */
    private BroadcastReceiver signReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A sender tagged WzQueryByCityFragment gets a full profile reload. Any other sender,
            // including an intent with no send_from extra, only refreshes the VIP badge through
            // loadRole.
            String from = intent.getStringExtra("send_from");
            if ("WzQueryByCityFragment".equals(from)) {
                refreshUserInfo();
            } else {
                loadRole();
            }
        }

    };

    /**
     * Gender code 1 sets the male icon and 2 the female icon; any other value leaves the current
     * image. Nothing happens before the views are bound.
     */
    private void setGenderIcon(int gender) {
        if (headImage != null) {
            switch (gender) {
            case 1: // 男
                headImage.setImageResource(R.drawable.icon_man);
                break;
            case 2: // 女
                headImage.setImageResource(R.drawable.icon_woman);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The signed state shows the done icon, disables the button and hides the red dot. The
     * unsigned state restores all three, so a tap can retry.
     */
    private void setSignState(boolean signed) {
        if (signed) {
            this.signButton.setImageResource(R.drawable.icon_has_sign); // 已签到
            this.signButton.setEnabled(false);
            this.redPoint.setVisibility(View.GONE);
        } else {
            this.signButton.setImageResource(R.drawable.icon_sign); // 未签到
            this.signButton.setEnabled(true);
            this.redPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the wallet-balance request as task 4; its result is written into moneyText. Each call
     * starts a new thread and adds another runner to runningTasks.
     */
    private void loadBalance() {

        BalanceRequest req = new BalanceRequest();
        RequestRunner runner = new RequestRunner(context, req, 4);
        runner.setTaskListener(this);
        runningTasks.add(runner);
        new Thread(runner).start();

    }

    /**
     * Task 5 fetches the total and today's integral plus the role. It runs on each logged-in
     * refreshView, after a sign-in or profile-edit reward, and on resume when the synced flag is
     * set.
     */
    private void loadIntegral() {
        RequestRunner runner = new RequestRunner(context, new IntegralInfoRequest(), 5);
        runner.setTaskListener(this);
        runningTasks.add(runner);
        new Thread(runner).start();

    }

    /**
     * 加载用户角色
     * 
     */
    private void loadRole() {
        // Task 6. Its result shows the VIP logo only when the returned role is 1.
        RequestRunner runner = new RequestRunner(context, new RoleRequest(), 6);
        runner.setTaskListener(this);
        runningTasks.add(runner);
        new Thread(runner).start();
    }

    /**
     * Reports the day_sign integral event. The button is first set to unsigned; the callback then
     * marks it signed and reloads the integral on success, or keeps it unsigned on failure.
     */
    private void doSign() {

        setSignState(false);
        IntegralUtil.addIntegralWithCallback(getActivity(), null, IntegralEvent.day_sign,
                new IntegralUtil.IntegralCallback() {

                    @Override
                    public void onIntegralOperateSuccess() {
                        setSignState(true);
                        loadIntegral();
                    }

                    @Override
                    public void onIntegralOperateFail() {
                        setSignState(false);
                    }
                });

    }

    /**
     * Shows the login layout, hides the profile scroll view and makes the title bar fully opaque,
     * since there is no header to fade. The type-2 guide dialog appears only when the activity
     * still asks for it and IS_FIRST is true. It then clears both flags and sets showGuide for the
     * next logged-in refresh.
     */
    private void showLoginPrompt() {
        // The cast means this fragment must be hosted by HomePageActivity, whose needShowGuide
        // flag is read and cleared here.
        HomePageActivity activity = (HomePageActivity) getActivity();

        SharedPreferences settings = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        // Reads as false when the key has never been written.
        boolean isFirst = settings.getBoolean("IS_FIRST", false);

        if (activity.needShowGuide && isFirst) {
            activity.needShowGuide = false;
            GuideDialog.createGuideDialog(context, 2);
            settings.edit().putBoolean("IS_FIRST", false).commit();
            this.showGuide = true;
        }

        loginLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        titleBar.setAlpha(1);
        MobclickAgent.onEvent(context, "z4_2", "未登录");
    }

    /**
     * 加载扩展列表
     */
    private void loadExpandList() {
        // Skips the request when a response is already cached; the result arrives as task 33.
        if (expandResult == null) {
            ExpandTaskRequest request = new ExpandTaskRequest(context, "user_center_expand");
            RequestRunner runner = new RequestRunner(context, request, 33);
            runner.setTaskListener(this);
            runningTasks.add(runner);
            new Thread(runner).start();
        }
    }

    private void openFollowThreads() {
        Intent intent = new Intent(context, MyThreadsActivity.class);
        // Passes the unread reply count to the thread list, so userInfo must be loaded. Request
        // code 0 has no branch in onActivityResult.
        intent.putExtra("unread_num", userInfo.getHasNewReply());
        startActivityForResult(intent, 0);
    }

    /**
     * Returns how far the page must scroll before the header is hidden behind the title bar.
     * Example: with header 600, title 150 and screen 1920, a content height of 2400 gives a spare
     * scroll of 480, which is at least 450, so the threshold is 450. A content height of 2200
     * gives 280, below 450, so the result is 0 and the title bar stays transparent.
     */
    private float computeScrollThreshold() {
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int headAreaHeight = userHeadLayout.getHeight();
        int titleHeight = titleBar.getHeight();
        // The scroll view's first child supplies the full content height.
        int scrollHeight = scrollView.getChildAt(0).getHeight();
        float t;
        if ((scrollHeight - screenHeight) < (headAreaHeight - titleHeight)) {
            t = 0;
        } else {
            t = headAreaHeight - titleHeight;
        }
        return t;
    }

    /**
     * Rereads the stored profile and rebuilds the whole view, which also restarts every request
     * refreshView issues.
     */
    private void refreshUserInfo() {
        userInfo = UserInfo.getUserInfo(context);
        this.refreshView();
    }

    /**
     * Makes registerSignReceiver register the receiver once, however often refreshView calls it.
     */
    private boolean signReceiverRegistered;

    private void registerSignReceiver() {
        if (signReceiverRegistered) {
            return;
        }
        signReceiverRegistered = true;
        IntentFilter intentfilter = new IntentFilter();
        // Only broadcasts with exactly this action string reach signReceiver.
        intentfilter.addAction("ccom.android.cheyooh.SING_SUCCESS");
        context.registerReceiver(signReceiver, intentfilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_user_fragment;
    }

    /**
     * Binds the views and wires clicks. Most views route to onClick, while the expand list has its
     * own item listener that branches on the ad link.
     */
    @Override
    protected void initViews(View contentView) {

        // 签到
        this.signButton = (ImageView) contentView.findViewById(R.id.ll_sign);
        this.redPoint = (ImageView) contentView.findViewById(R.id.iv_red_point);
        this.signButton.setOnClickListener(this);
        // vip 图标
        this.vipLogo = (ImageView) contentView.findViewById(R.id.iv_vip_logo);
        // 我的钱
        contentView.findViewById(R.id.view_wallet).setOnClickListener(this); // 钱包
        // 车卡
        contentView.findViewById(R.id.view_card).setOnClickListener(this);
        // 积分
        contentView.findViewById(R.id.view_integral).setOnClickListener(this);
        moneyText = (TextView) contentView.findViewById(R.id.tv_user_money);
        cardText = (TextView) contentView.findViewById(R.id.tv_user_card);
        integralText = (TextView) contentView.findViewById(R.id.tv_user_integral);
        scrollView = (ObservableScrollView) contentView.findViewById(R.id.userfrag_scrollview);
        loginLayout = (RelativeLayout) contentView.findViewById(R.id.user_center_login_layout);

        userHeadLayout = (RelativeLayout) contentView.findViewById(R.id.user_head_layout);
        headImage = (CircleImageView) contentView.findViewById(R.id.user_head_image);
        nicknameText = (TextView) contentView.findViewById(R.id.user_nickname);
        otherList = (DeployListView) contentView.findViewById(R.id.user_center_other_list);

        scrollView.setScrollViewCallbacks(this);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        headImage.setOnClickListener(this);

        contentView.findViewById(R.id.user_center_fragment_login_login).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_fragment_login_register)
                .setOnClickListener(this);
        contentView.findViewById(R.id.user_center_fragment_login_forgot).setOnClickListener(this);

        contentView.findViewById(R.id.user_center_order_layout).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_wallet_layout).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_msg_layout).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_collection_layout).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_follow_layout).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_set_layout).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_duiba_layout).setOnClickListener(this);

        otherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Items come from the adapter built for task 33. A null item or a null link does
                // nothing.
                AdvertisementModel bean = (AdvertisementModel) parent.getItemAtPosition(position);

                if (bean != null && bean.getLinkUrl() != null) {

                    // A duiba link requests a URL as task 7 and shows a loading dialog; the
                    // success and error callbacks hide it.
                    if (bean.getLinkUrl().contains("activity_target=duiba")) {
                        // 积分
                        RequestRunner runner = new RequestRunner(context, new DuibaRequest(), 7);
                        runner.setTaskListener(UserCenterFragment.this);
                        runningTasks.add(runner);
                        new Thread(runner).start();

                        LoadingDialog.createLoadingDialog(context);

                    } else if (bean.getLinkUrl().contains("activity_target=legm_vip_register")) {

                        // Marks VIP registration as under way, so onResume reloads profile state
                        // when the user comes back.
                        UserCenterFragment.this.registerPending = true;
                        AdStatisticsUtil.openAd(context, bean, null);

                    } else {
                        // Any other link opens as a plain URL with its picture and logs a click
                        // event.
                        AdStatisticsUtil.openUrl(context, bean.getLinkUrl(), bean.getPicUrl());
                        MobclickAgent.onEvent(context, "z4_2_8");
                    }

                }
            }
        });
    }

    /**
     * Updates userInfo only when logged in; otherwise the previous value is kept.
     */
    @Override
    protected void reloadUserInfo() {
        if (UserInfo.isLogin(context)) {
            userInfo = UserInfo.getUserInfo(context);
        }
    }

    @Override
    protected void initTitleBar(View contentView) {
        this.titleBar = (TitleBarLayout) contentView.findViewById(R.id.title_layout);
    }

    /**
     * Chooses between the profile and login layouts on every call. The receiver is registered
     * before the early return, so it is in place even when the views are not yet bound.
     */
    @Override
    protected void refreshView() {

        // 注册签到广播接收器, 只注册一次
        this.registerSignReceiver();

        if (scrollView == null || loginLayout == null) {
            return;
        }
        if (UserInfo.isLogin(context)) {
            SharedPreferences settings = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
            boolean isFirst = settings.getBoolean("IS_FIRST", false);
            // The type-1 guide shows if the logged-out path set showGuide or if IS_FIRST is still
            // true. Both are then cleared, so it shows once.
            if (showGuide || isFirst) {
                GuideDialog.createGuideDialog(context, 1);
                settings.edit().putBoolean("IS_FIRST", false).commit();
                this.showGuide = false;
            }

            scrollView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            // The page starts at the top with a transparent title bar, and onScrollChanged fades
            // it in as the user scrolls.
            titleBar.setAlpha(0);

            scrollView.scrollTo(0, 0);

            /** 设置用户信息 */
            setGenderIcon(userInfo.getGender());
            // The nickname comes from stored preferences here; a later task 34 replaces it with
            // the server value.
            nicknameText.setText(UserInfo.getUserNickName(context));

            /** 加载扩展列表 */
            loadExpandList();

            MobclickAgent.onEvent(context, "z4_1", "已登录");

            // 加载用户角色
            loadRole();

            // 加载积分
            loadIntegral();

            // 加载车钱包费用
            loadBalance();

            // 加载是否是vip
            String role = UserInfo.getUserRole(context);
            // The cached role sets the badge at once: only "1" shows the VIP logo.
            if (role != null && role.equals("1")) {
                vipLogo.setVisibility(View.VISIBLE);
            } else {
                vipLogo.setVisibility(View.GONE);
            }

        } else {
            showLoginPrompt();
        }
    }

    /**
     * When logged in, requests the full profile as task 34 if none is loaded or pendingAction is
     * 257, and resets pendingAction. It also reloads the integral when the synced flag is set.
     * When logged out, pendingAction 258 switches to the login prompt.
     */
    @Override
    protected void refreshOnResume() {

        if (UserInfo.isLogin(context)) {

            if (userInfoResult == null || pendingAction == 257) {
                pendingAction = 0;
                UserInfoLoader.request(context, 34, this);
            }

            if (SettingsPrefs.isIntegralSynced(getActivity())) {
                this.loadIntegral();
            }
            this.loginChecked = true;
        } else if (pendingAction == 258) {
            pendingAction = 0;
            showLoginPrompt();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is shared by login and registration. Result 4444 also awards the register
        // integral before reloading, while 2222 only reloads. Code 11 comes from settings and code
        // 3 from profile editing.
        if (requestCode == 2 && resultCode == 4444) {
            // 注册成功
            IntegralUtil.addIntegral(getActivity(), null, IntegralEvent.register);
            refreshUserInfo();
        } else if (requestCode == 2 && resultCode == 2222) {
            refreshUserInfo();
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // 设置成功
            refreshView();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // 修改了个人信息 奖励积分
            IntegralUtil.addIntegralWithCallback(getActivity(), null, IntegralEvent.complete_user_info,
                    new IntegralUtil.IntegralCallback() {

                        @Override
                        public void onIntegralOperateSuccess() {
                            loadIntegral();
                        }

                        @Override
                        public void onIntegralOperateFail() {
                        }
                    });
        }
    }

    /**
     * Dispatches on view ID; most entries open an activity and log an analytics event. Profile
     * edit (3), settings (11), and login and register (2) use request codes that onActivityResult
     * handles.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle b;
        switch (v.getId()) {
        case R.id.user_center_wallet_layout:// 钱包
            openActivity(UserWalletListActivity.class);
            MobclickAgent.onEvent(context, "z4_2_3");
            break;
        case R.id.user_head_image:// 编辑用户信息
            startActivityForResult(new Intent(getActivity(), UserEditInfoActivity.class), 3);
            MobclickAgent.onEvent(context, "z4_2_1");
            break;
        case R.id.ll_sign:// 每日签到
            doSign();
            break;
        case R.id.view_wallet: // 我的钱
            startActivity(new Intent(context, UserWalletActivity.class));
            MobclickAgent.onEvent(context, "z4_2_3", "点击我的余额");
            MobclickAgent.onEvent(context, "z4_2_3_1");
            break;
        case R.id.view_card: // 我的车卡
            MobclickAgent.onEvent(context, UmengEvents.CLICK_CARD);
            startActivity(new Intent(context, UserWalletCardActivity.class));
            break;
        case R.id.view_integral: // 我的积分
            MobclickAgent.onEvent(context, UmengEvents.CLICK_INTEGRAL);
            startActivity(new Intent(context, IntegralActivity.class));
            break;
        case R.id.user_center_order_layout:// 我的订单
            openActivity(UserMyOrderActivity.class);
            MobclickAgent.onEvent(context, "z4_2_2");
            break;
        case R.id.user_center_msg_layout:// 消息
            openActivity(MsgCenterActivity.class);
            MobclickAgent.onEvent(context, "z4_2_4");
            break;
        case R.id.user_center_follow_layout:// 我的关注
            openFollowThreads();
            MobclickAgent.onEvent(context, "z4_2_5");
            break;
        case R.id.user_center_collection_layout:// 我的收藏
            openActivity(UserCollectActivity.class);
            MobclickAgent.onEvent(context, "z4_2_6");
            break;
        case R.id.user_center_set_layout:// 设置
            startActivityForResult(new Intent(getActivity(), SettingActivity.class), 11);
            MobclickAgent.onEvent(context, "z4_2_7");
            break;
        case R.id.user_center_duiba_layout:// 积分兑换
            MobclickAgent.onEvent(context, UmengEvents.CLICK_DUIBA);
            // The same task 7 flow as the duiba ad link in the expand list, including the loading
            // dialog.
            RequestRunner runner = new RequestRunner(context, new DuibaRequest(), 7);
            runner.setTaskListener(UserCenterFragment.this);
            runningTasks.add(runner);
            new Thread(runner).start();
            LoadingDialog.createLoadingDialog(context);
            break;

        case R.id.user_center_fragment_login_login:// 登录
            b = new Bundle();
            // Passes forward=0 to the login screen.
            b.putInt("forward", 0);
            intent = new Intent(getActivity(), UserLoginActivity.class);
            intent.putExtras(b);
            startActivityForResult(intent, 2);
            MobclickAgent.onEvent(context, "z4_1_1");
            break;
        case R.id.user_center_fragment_login_register:// 注册
            intent = new Intent(getActivity(), UserRegisterActivity.class);
            startActivityForResult(intent, 2);
            MobclickAgent.onEvent(context, "z4_1_1_1");
            break;
        case R.id.user_center_fragment_login_forgot: // 忘记密码
            openActivity(UserResetPasswordActivity.class);
            MobclickAgent.onEvent(context, "z4_1_1_2");
            break;
        default:
            break;
        }
    }

    /**
     * Cancels runners that are still running and detaches this listener, so no late callback
     * touches the views. Finished runners stay in the list. The sign receiver is then unregistered
     * through the host activity.
     */
    @Override
    public void onDestroy() {
        if (this.runningTasks != null) {
            for (RequestRunner runner : runningTasks) {
                if (runner != null && runner.isRunning()) {
                    runner.cancel();
                    runner.setTaskListener(null);
                }
            }
        }

        // 解注册签到广播接收器
        if (signReceiver != null) {
            this.getActivity().unregisterReceiver(signReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshOnResume runs from here only after the VIP registration link was opened;
        // otherwise this override only calls super.
        if (registerPending) {
            this.refreshOnResume();
        }
    }

    /**
     * Fades the title bar from transparent to opaque as scrollY moves from a tenth of the
     * threshold up to the threshold. Example with threshold 450: scrollY 30 is below 45, so alpha
     * is 0; 225 gives 0.5; 500 gives 1. With a threshold of 0, alpha stays 0. The firstScroll
     * parameter is not read.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (this.firstScroll) {
            this.scrollThreshold = computeScrollThreshold();
            this.firstScroll = false;
        }

        if (scrollY < scrollThreshold / 10.0f) {
            this.titleBar.setAlpha(0);
        } else if (scrollThreshold != 0.0f && scrollY >= 0 && scrollY <= scrollThreshold) {
            this.titleBar.setAlpha(scrollY / scrollThreshold);
        } else if (scrollThreshold == 0.0f) {
            this.titleBar.setAlpha(0);
        } else {
            this.titleBar.setAlpha(1);
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    /**
     * Logs the failing task ID and hides the loading dialog, which only task 7 shows. For other
     * tasks the views keep their previous values.
     */
    @Override
    public void onTaskRunError(int taskId) {
        LogUtil.log("UserDetailInfoResultData", "error" + taskId);
        LoadingDialog.hideLoadingDialog();
    }

    /**
     * Routes each result by the task ID given to its RequestRunner and casts getData to the
     * matching result type, so each ID and its cast must stay paired.
     */
    @Override
    public void onTaskRunSuccessful(int taskId, TaskResult result) {
        switch (taskId) {
        case 6: {
            // 加载用户角色
            RoleResult role = (RoleResult) result.getData();
            // Role 1 shows the logo; any other value hides it.
            vipLogo.setVisibility(role.getRole() == 1 ? View.VISIBLE : View.GONE);
            break;
        }
        case 34:
            // The parser may return null; the header and userInfo are then left as they were.
            this.userInfoResult = (UserInfoResult) result.getData();
            UserInfo info = UserInfoLoader.parseUserInfo(context, this.userInfoResult);
            if (info != null) {
                userInfo = info;
                setGenderIcon(userInfo.getGender());
                nicknameText.setText(userInfo.getNickName());
            }
            break;
        case 5: {
            // 获取积分
            IntegralInfoResult integral = (IntegralInfoResult) result.getData();
            // Error code 0 means the response is used. Empty fields are skipped, so earlier text
            // and stored values stay. Success sets the synced flag that lets refreshOnResume
            // reload the integral, and a nonzero code clears it.
            if (integral.getErrorCode() == 0) {
                String totalIntegral = integral.getTotalIntegral();
                String curIntegral = integral.getTodayIntegral();
                String role = integral.getRole();
                if (!TextUtils.isEmpty(totalIntegral)) {
                    integralText.setText(totalIntegral);
                    UserInfo.saveUserTotalIntegral(context, totalIntegral);
                }

                if (!TextUtils.isEmpty(curIntegral)) {
                    UserInfo.saveUserTodayIntegral(context, curIntegral);
                }

                if (!TextUtils.isEmpty(role)) {
                    UserInfo.saveUserRole(context, role);
                    if (role.equals("1")) {
                        vipLogo.setVisibility(View.VISIBLE);
                    } else {
                        vipLogo.setVisibility(View.GONE);
                    }
                }
                SettingsPrefs.setIntegralSynced(context, true);
            } else {
                SettingsPrefs.setIntegralSynced(context, false);
            }

            break;
        }
        case 4: {
            BalanceResult amountResultData = (BalanceResult) result.getData();
            double money = amountResultData.getBalance();
            // Formats the balance to two decimals, for example 12.5 becomes "12.50", inside the
            // price string template.
            this.moneyText.setText(this.getString(R.string.price, String.format("%.2f", money)));
            break;
        }
        case 7: {
            // Hides the dialog opened with the request before opening the returned URL; an empty
            // URL opens nothing.
            LoadingDialog.hideLoadingDialog();
            DuibaResult duibaResult = (DuibaResult) result.getData();
            String url = duibaResult.getUrl();
            if (!TextUtils.isEmpty(url)) {
                AdStatisticsUtil.openUrl(context, url, null);
            }
            break;
        }
        case 33:
            this.expandResult = (ExpandResult) result.getData();
            // The adapter is set only for a non-empty list. Any non-null response is still cached,
            // so loadExpandList does not ask again.
            if (expandResult != null && expandResult.getAdList() != null && expandResult.getAdList().size() > 0) {
                AdvertisementAdapter adapter = new AdvertisementAdapter(context,
                        expandResult.getAdList());
                otherList.setAdapter(adapter);
            }
            break;
        default:
            break;
        }
    }
}
