/*
 * Shows the traffic violations found for one city and the user's car, and lets the user pick
 * violations to hand to an agency. On first view creation it shows cached violations if they are
 * fresh enough; otherwise it drives a BreakRulesQueryEngine, which may ask for a captcha through
 * showCaptchaDialog, and then posts the final query as a RequestRunner task. Background tasks
 * report back through the TaskListener callbacks, keyed by id: 0 is the violation query and 2 is
 * the agency request. The userVisible flag decides whether captcha and tip dialogs are shown now
 * or kept and shown later from setUserVisibleHint.
 */
package com.android.cheyooh.violate.query;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.adapter.ViolationAgencyAdapter;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.cache.ViolationCache;
import com.android.cheyooh.breakrules.query.BreakRulesQueryEngine;
import com.android.cheyooh.breakrules.query.BreakRulesRequest;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.request.engine.QueryNetEngine;
import com.android.cheyooh.net.request.violate.AgencyRequest;
import com.android.cheyooh.net.response.ServerResponse;
import com.android.cheyooh.net.response.violate.AgencyResponse;
import com.android.cheyooh.net.response.violate.ViolationQueryResponse;
import com.android.cheyooh.net.task.RequestRunner;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.td.R;
import com.android.cheyooh.util.AppInfoUtil;
import com.android.cheyooh.util.IntegralUtil;
import com.android.cheyooh.util.LoadingHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ToastUtil;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.pull.PullLinearLayout;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ViolationCityQueryFragment extends Fragment implements View.OnClickListener,
            AdapterView.OnItemClickListener, ViolationAgencyAdapter.ViolationSelectionListener,
            RequestRunner.TaskListener, RefreshingListener {
    /**
     * Argument keys read in loadArguments; firstInKey is the SharedPreferences key holding the
     * last app version name seen by isFirstInChanged.
     */
    public static String positionArgKey = "current_position";
    public static String cityArgKey = "current_city";
    public static String firstInKey = "shared_first_in";

    /**
     * Log tag passed to LogUtil for the query flow.
     */
    private final static String TAG = "TrafficViolationQueryNetEngine";

    /**
     * Host activity, set in onAttach; the cast there requires the fragment to live in a
     * TrafficViolationQueryActivity.
     */
    private TrafficViolationQueryActivity activity;

    private PullToRefreshListView violationListView;
    private ViolationAgencyAdapter violationAdapter;
    private PullLinearLayout pullLayout;
    private View rootView;
    private QueryNetEngine queryNetEngine;
    private BreakRulesQueryEngine breakRulesEngine;
    /**
     * Every RequestRunner started by startRequest or requestAgency is appended here so onDestroy
     * can cancel those still running; entries are never removed.
     */
    private ArrayList<RequestRunner> requestTasks;
    private UserCarInfo carInfo;
    private CityMuchModels.City city;
    /**
     * Filled from ViolationCache in loadArguments, or replaced by each successful query response
     * in handleViolationResponse.
     */
    private List<TrafficViolation> violations;

    private View agencyFeeLayout;
    private TextView agencyCountText;
    private TextView agencyFeeTotalText;
    Button goPayButton;
    /**
     * Non-null only while a captcha prompt is pending, so setUserVisibleHint can show or hide it
     * when the page becomes visible or hidden.
     */
    private CaptchaDialog captchaDialog;
    private TextDialog tipDialog;

    private TextView tipText;
    private ImageView tipImage;
    private TextView queryTipView;

    private String queryNotice;

    private String cityTitle;

    /**
     * Mirrors setUserVisibleHint; dialogs and the notice nav item are only pushed to the screen
     * while this is true.
     */
    boolean userVisible = false;
    /**
     * Running count and money total of the violations ticked in the adapter, kept at zero or above
     * by onViolationSelected.
     */
    protected int agencyCount = 0;
    protected int agencyFeeTotal = 0;
    /**
     * Set from the "from" extra returned by EditCarActivity; reportPageEvent picks the analytics
     * event from it.
     */
    private int fromPage = 0;

    /**
     * queryPosition comes from the arguments and tells the activity which slot to update with
     * totals; offset and flag stay 0 here and are passed unchanged into BreakRulesRequest.
     */
    private int queryPosition = 0;
    private int queryOffset = 0;
    private int queryFlag = 0;

    private Handler handler;
    /**
     * Id of the latest query, taken from the cache or the response; AgencyRequest needs it to
     * fetch the agency list.
     */
    private String requestId;

    public ViolationCityQueryFragment() {
        requestTasks = new ArrayList<RequestRunner>();
        tipDialog = null;
        handler = new Handler();
        requestId = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the data loaded only once, so when the pager recreates the view
        // the existing list and state are reused without a new query.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_violate_query, null);
            initViews();
            loadArguments();
        }

        // Because rootView is reused, it may still be attached to the old container; adding a view
        // that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before cancelling so a task finishing late cannot call back into
        // a destroyed fragment.
        for (int i = 0; i < requestTasks.size(); i++) {
            RequestRunner task = requestTasks.get(i);
            if (task != null && task.isRunning()) {
                task.setTaskListener(null);
                task.cancel();
            }
        }
        // Drops any refreshQuery runnable still queued on the handler.
        handler.removeCallbacksAndMessages(null);
        if (breakRulesEngine != null)
            breakRulesEngine.cancel();

        super.onDestroy();
    }

    /**
     * Must run before loadArguments, which uses the list view, adapter and tip views set up here;
     * activity is already set by onAttach at this point.
     */
    private void initViews() {
        initLoadingViews();

        agencyFeeLayout = rootView.findViewById(R.id.layout_agency_fee_count);
        agencyCountText = (TextView) agencyFeeLayout.findViewById(R.id.agency_count);
        agencyFeeTotalText = (TextView) agencyFeeLayout.findViewById(R.id.agency_fee_total);
        goPayButton = (Button) agencyFeeLayout.findViewById(R.id.agency_go_pay);
        goPayButton.setOnClickListener(this);
        violationAdapter = new ViolationAgencyAdapter(activity, violations);
        violationAdapter.setSelectionListener(this);

        violationListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
        violationListView.setOnItemClickListener(this);
        violationListView.setRefreshListener(this);
        // Only the pull-down on the header triggers a refresh; the footer never loads more.
        violationListView.needToRefreshOnFooter(false);
        violationListView.needToRefreshOnHeader(true);
        violationListView.setDivider(null);

        rootView.findViewById(R.id.traffic_agency).setOnClickListener(this);
    }

    private void setAgencyButtonVisibility(int visibility) {
        View view = rootView.findViewById(R.id.traffic_agency);
        view.setVisibility(visibility);
    }

    private void showMessageRes(int resourceId, String code) {
        showMessage(getString(resourceId), code);
    }

    /**
     * A null bitmap means the engine could not fetch a captcha, so the network error text is shown
     * instead of a dialog.
     */
    private void showCaptchaDialog(final Bitmap bitmap) {
        if (bitmap == null) {
            showMessage("网络异常，请稍后再试", "-1");
            return;
        }
        captchaDialog = new CaptchaDialog(activity);
        captchaDialog.setCaptchaImage(bitmap);
        captchaDialog.setTitle(activity.getString(R.string.input_captcha));

        // Dismissing with back cancels the engine's pending query as well as the dialog, then
        // clears the refresh state.
        captchaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reportCancelEvent();
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                    captchaDialog = null;
                }

                breakRulesEngine.cancel();

                showMessage(activity.getString(R.string.query_canceled), "0");
                stopRefresh();
            }
        });

        captchaDialog.showLeftButton(activity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry only shows a toast and keeps the dialog open; a non-empty one
                // goes to the engine, which later answers through onQueryResult.
                if (captchaDialog != null) {
                    String inputWords = captchaDialog.getInputWords();
                    if (inputWords != null && inputWords.length() != 0) {
                        breakRulesEngine.submitCaptcha(inputWords);
                        showLoading();

                        MobclickAgent.onEvent(activity, "z1_3_4_4", "确定");
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                            captchaDialog = null;
                        }
                    } else {
                        ToastUtil.showToast(activity, R.string.input_captcha, Toast.LENGTH_LONG);
                    }
                }
            }
        }).showRightButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the dialog and shows the canceled text without touching
                // the engine.
                reportCancelEvent();
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                    captchaDialog = null;
                }
                showMessageRes(R.string.query_canceled, "0");

                stopRefresh();
            }
        });

        // When the activity is paused or this page is not visible, the dialog is built but not
        // shown; it stays in captchaDialog so setUserVisibleHint can show it later.
        if (activity.paused || !userVisible || captchaDialog == null || captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        } else {
            captchaDialog.show();
        }
    }

    /**
     * Each query adds integral points, then runs on a new thread with task id 0, so its result
     * arrives in onTaskRunSuccessful with id 0.
     */
    private void startRequest(TaskResult task) {
        IntegralUtil.addIntegral(getActivity(), null, IntegralEvent.query_quotes);
        task.setNetEngine(queryNetEngine);
        RequestRunner requestRunner = new RequestRunner(activity, task, 0);
        requestRunner.setTaskListener(this);
        new Thread(requestRunner).start();
        requestTasks.add(requestRunner);
    }

    private void handleResponse(ServerResponse resp) {
        // Only violation query responses are handled; any other response type is ignored.
        if (resp instanceof ViolationQueryResponse) {
            handleViolationResponse((ViolationQueryResponse) resp);
            MobclickAgent.onEvent(activity, "z1_3_4_1", city.getName());
        }
    }

    /**
     * The cache entry for the current title is deleted first, so an empty result also clears stale
     * cached violations.
     */
    private void handleViolationResponse(ViolationQueryResponse resp) {
        requestId = resp.getRequestId();
        queryNotice = resp.getQueryNotice();
        violations = resp.getViolations();
        ViolationCache.getInstance(activity).delete(cityTitle);

        if (violations != null && violations.size() != 0) {
            ViolationCache.getInstance(activity).save(violations, resp.getRequestId(), resp.isCanAgency());
            violationListView.setAdapter(violationAdapter);
            violationAdapter.setList(violations);
            showViolationList();

            // Totals are summed over the whole list, e.g. penalties 200 and 50 with points 3 and 0
            // give money 250 and score 3, and passed to the activity for this page's slot.
            int scoreTotal = 0;
            int moneyTotal = 0;
            for (TrafficViolation violate : violations) {
                moneyTotal += violate.getPenalty();
                scoreTotal += violate.getPoints();
            }
            activity.setViolationInfoAt(queryPosition, violations.size(), scoreTotal, moneyTotal);
            Collections.sort(violations, new ViolationComparator());

        } else {
            // An empty or null list shows the response's error text, with the code turned into a
            // string for showQueryResult.
            showQueryResult(resp.getErrorMessage(), resp.getErrorCode() + "");
        }
        reportPageEvent();
    }

    /**
     * Builds a tip with cancel and edit buttons; edit opens EditCarActivity. If the page is
     * hidden, the dialog is kept in tipDialog and shown by setUserVisibleHint.
     */
    private void showTipDialog(String message) {
        if (getActivity() != null) {
            tipDialog = new TextDialog(getActivity());
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.showTitle(R.string.tip);
            tipDialog.setContent(message);
            tipDialog.showButton1(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                }
            });
            tipDialog.showButton2(R.string.edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipDialog != null) {
                        openEditCar();
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                }
            });
            if (userVisible && (tipDialog != null)) {
                tipDialog.show();
            }
        }
    }

    /**
     * A null message falls back to the no-violation string. The list is hidden and the loading
     * image reset to a still frame, while pullLayout keeps showing the tip text.
     */
    private void showQueryResult(String message, String code) {
        if (message == null) {
            message = getResources().getString(R.string.wz_query_no_violation);
        }
        violationListView.setVisibility(View.GONE);
        resetLoadingImage();
        tipText.setText(message);
        // The extra query tip line appears only for code "0", which the cancel paths and
        // successful empty results pass.
        if ("0".equals(code)) {
            queryTipView.setVisibility(View.VISIBLE);
        } else {
            queryTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for errors whose service code starts with "103", where the dialog offers editing the
     * car.
     */
    private void showResultWithTip(String message, String code, boolean isShowDlg) {
        showQueryResult(message, code);

        if (isShowDlg) {
            showTipDialog(message);
        }
    }

    private void initLoadingViews() {
        pullLayout = (PullLinearLayout) rootView.findViewById(R.id.pull_to_refresh_view);
        // Pulling this layout refreshes directly, without the engine reset done by the list's
        // onHeaderRefreshing.
        pullLayout.setPullRefreshingListener(new RefreshingListener() {
            @Override
            public void onHeaderRefreshing() {
                refreshQuery();
            }

            @Override
            public void onFooterRefreshing() {
            }
        });

        tipImage = (ImageView) rootView.findViewById(R.id.tipImage);
        tipText = (TextView) rootView.findViewById(R.id.tipText);
        queryTipView = (TextView) rootView.findViewById(R.id.queryTip);
    }

    /**
     * The request takes its car info from the activity, not from the carInfo field. An empty
     * captcha is passed when no captcha step took place; the query data must be set on the engine
     * before startRequest attaches it.
     */
    private void submitQuery(String captcha) {
        BreakRulesRequest task = new BreakRulesRequest(activity, activity.getCarInfo(), city, queryOffset, queryFlag,
                captcha);
        LogUtil.info(TAG, city.getName());
        queryNetEngine.setQueryData(task.getQueryData(activity));
        startRequest(task);
    }

    private void showMessage(String message, String code) {
        showQueryResult(message, code);
    }

    /**
     * Arguments are optional; without them city stays null and queryPosition 0.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            city = (CityMuchModels.City) args.getSerializable(cityArgKey);
            queryPosition = args.getInt(positionArgKey);
        }

        carInfo = activity.getCarInfo();
        queryNetEngine = new QueryNetEngine(true);
        // Network timeout of 60 * 3 * 1000 = 180000 ms, that is three minutes.
        queryNetEngine.setTimeout(60 * 3 * 1000);

        // The cache key is the title shown in the activity's title bar, not the city argument.
        cityTitle = ((TitleBarLayout) getActivity().findViewById(R.id.title_layout)).getTitleText();
        if (!TextUtils.isEmpty(cityTitle)) {
            violations = ViolationCache.getInstance(activity).query(cityTitle);
        }

        // The cache is used only when its first entry was searched less than EXPIRE_TIME ago;
        // otherwise, or when empty, a live query starts.
        if ((violations != null && violations.size() > 0)
                && System.currentTimeMillis() - violations.get(0).getLastSearchTime() < ViolationCache.EXPIRE_TIME) {
            TrafficViolation latest = violations.get(0);
            requestId = latest.getRequestId();
            // The agency flag and the request id are read from the first cached entry only.
            if (latest.isCanAgency()) {
                setAgencyButtonVisibility(View.VISIBLE);
                if (isFirstInChanged())
                    GuideDialog.createGuideDialog(activity, 3);
            }
            violationListView.setAdapter(violationAdapter);
            violationAdapter.setList(violations);
            showViolationList();
        } else {
            startBreakRulesQuery();
            showLoading();
        }
    }

    /**
     * Returns true the first time it runs after install or after a version change, and stores the
     * current version so later calls return false until the next update. Calling it uses up the
     * guide display for this version.
     */
    private boolean isFirstInChanged() {
        boolean isFirstInChanged = true;
        String appVersion = AppInfoUtil.getVersionName(activity);
        SharedPreferences preferences = activity.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        String oldVersion = preferences.getString(firstInKey, "");

        if (appVersion.equals(oldVersion)) {
            isFirstInChanged = false;
        }
        if (isFirstInChanged) {
            preferences.edit().putString(firstInKey, appVersion).commit();
        }

        return isFirstInChanged;
    }

    /**
     * The engine is created once and reused; the callback is set right after query is called.
     */
    private void startBreakRulesQuery() {
        if (breakRulesEngine == null) {
            breakRulesEngine = new BreakRulesQueryEngine(getActivity());
        }
        breakRulesEngine.query(city.getName(), carInfo.getLpn(), carInfo.getVin(), carInfo.getVfn());
        setQueryListener();
    }

    private void setQueryListener() {
        breakRulesEngine.setQueryCallback(new BreakRulesQueryEngine.QueryCallback() {
            @Override
            public void onOldProcess() {
                LogUtil.debug(TAG, "----->onOldProcess");
                submitQuery("");
            }

            @Override
            public void onQueryError(int errorCode, String message) {
                LogUtil.debug(TAG, "----->onQueryError" + errorCode + ": " + message);
                // Error codes -1 and -2 end the query with the network error text; any other code
                // falls back to submitting without a captcha.
                if (errorCode == -2 || errorCode == -1) {
                    stopRefresh();
                    showMessage("网络异常，请稍后再试", "-1");
                } else {
                    submitQuery("");
                }
            }

            @Override
            public void onCaptcha(Bitmap bitmap) {
                LogUtil.debug(TAG, "----->onCaptcha");
                showCaptchaDialog(bitmap);
            }

            @Override
            public void onQueryResult(String result) {
                LogUtil.debug(TAG, "----->onQueryResult:" + result);
                submitQuery(result);
            }

        });
    }

    /**
     * The query is posted to the handler so it starts after the loading UI is set up; onDestroy
     * removes it if it is still pending.
     */
    private void refreshQuery() {
        showLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (breakRulesEngine != null)
                    breakRulesEngine.query(city.getName(), carInfo.getLpn(), carInfo.getVin(), carInfo.getVfn());
                else
                    startBreakRulesQuery();
            }
        });
    }

    /**
     * Hides the list and shows the pull layout with the loading text and animation;
     * showViolationList or showQueryResult undo this.
     */
    private void showLoading() {
        violationListView.setVisibility(View.GONE);
        pullLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.wz_query_loading_text);
        queryTipView.setVisibility(View.GONE);

        startLoadingAnimation();
    }

    /**
     * The animation is set as the image background and started; resetLoadingImage later swaps in a
     * still frame, which stops it showing.
     */
    private void startLoadingAnimation() {
        tipImage.setBackgroundResource(R.anim.wz_query_loading_progress_round);
        AnimationDrawable anim = (AnimationDrawable) tipImage.getBackground();
        anim.start();
    }

    /**
     * The notice is pushed to the activity only while this page is visible; otherwise
     * setUserVisibleHint does it when the page is shown.
     */
    private void showViolationList() {
        hideLoading();
        violationListView.setVisibility(View.VISIBLE);
        if (userVisible && !TextUtils.isEmpty(queryNotice)) {
            activity.setTmbSiteUrl(queryNotice);
            activity.addTmbNavItem();
        }
    }

    private void hideLoading() {
        resetLoadingImage();
        pullLayout.setVisibility(View.GONE);
    }

    private void resetLoadingImage() {
        tipImage.setBackgroundResource(R.drawable.wz_query_loading_progress1);
    }

    private void stopRefresh() {
        if (pullLayout != null) {
            pullLayout.stopRefresh();
        }
    }

    /**
     * When logged out it shows a login prompt and returns false at once. A login result with
     * request code 1 and result -4 is handled in onActivityResult, which then calls requestAgency.
     */
    private boolean checkLogin() {
        if (!UserInfo.isLogin(activity)) {
            DialogUtils.showTwoButtonDialog(activity, activity.getResources().getString(
                    R.string.login_prompt), activity.getResources().getString(android.R.string.ok),
                    activity.getResources().getString(android.R.string.cancel),
                    new DialogUtils.OnButtonClickListener() {

                        @Override
                        public void confirmClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("forward", 4);
                            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void cancleClick() {
                        }
                    });

            return false;
        }
        return true;
    }

    /**
     * Runs as task id 2; every id-2 callback hides this loading dialog again.
     */
    private void requestAgency() {
        LoadingDialog.createLoadingDialog(activity);
        AgencyRequest task = new AgencyRequest(requestId);
        RequestRunner requestRunner = new RequestRunner(activity, task, 2);
        requestRunner.setTaskListener(this);
        new Thread(requestRunner).start();
        requestTasks.add(requestRunner);
    }

    /**
     * Request code 1003 sends the edited car back to onActivityResult.
     */
    private void openEditCar() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(activity, EditCarActivity.class);
        intent.putExtra("query_city", city);
        intent.putExtra("car", carInfo);
        startActivityForResult(intent, 1003);
    }

    private void reportCancelEvent() {
        MobclickAgent.onEvent(activity, "z1_3_4_4", "取消");
    }

    /**
     * fromPage 1 or 3 sends no event, 2 sends one event id, and every other value, including the
     * default 0, sends the other.
     */
    private void reportPageEvent() {
        String eventId = null;
        if (fromPage != 1) {
            if (fromPage == 2) {
                eventId = "1_7_1_6_1";
            } else if (fromPage != 3) {
                eventId = "1_5_1";
            }
        }

        if (eventId != null) {
            MobclickAgent.onEvent(activity, eventId);
        }
    }

    private void updateAgencyTotals() {
        // The colour span runs from index 2 to one before the end of each formatted string, so the
        // first two characters and the last stay plain; for an 8-character string it covers
        // indexes 2 to 6.
        int color = getResources().getColor(R.color.wz_query_color_fine_text_red);

        String agencyCountStr = getString(R.string.violate_agency_count, String.valueOf(agencyCount));
        SpannableStringBuilder agencyCountspanStr = new SpannableStringBuilder(agencyCountStr);
        agencyCountspanStr.setSpan(new ForegroundColorSpan(color), 2, agencyCountStr.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agencyCountText.setText(agencyCountspanStr);

        String agencyFeeTotalStr = getString(R.string.violate_agency_total, agencyFeeTotal);
        SpannableStringBuilder agencyFeeTotalspanStr = new SpannableStringBuilder(agencyFeeTotalStr);
        agencyFeeTotalspanStr.setSpan(new ForegroundColorSpan(color), 2, agencyFeeTotalStr.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agencyFeeTotalText.setText(agencyFeeTotalspanStr);
    }

    /**
     * Selecting adds penalty plus fee, e.g. 200 and 30 add 230; deselecting subtracts the same
     * amounts, and count and total are then clamped so neither drops below 0.
     */
    @Override
    public void onViolationSelected(boolean isSelected, TrafficViolation violation) {
        if (isSelected) {
            agencyCount++;
            agencyFeeTotal += violation.getPenalty();
            agencyFeeTotal += violation.getFee();
        } else {
            agencyCount--;
            agencyCount = agencyCount <= 0 ? 0 : agencyCount;
            agencyFeeTotal -= violation.getPenalty();
            agencyFeeTotal -= violation.getFee();
            agencyFeeTotal = agencyFeeTotal <= 0 ? 0 : agencyFeeTotal;
        }
        updateAgencyTotals();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A car edited with RESULT_OK replaces carInfo, resets the engine and queries again; data
        // is read without a null check in this branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            Bundle bundle = data.getExtras();
            UserCarInfo car = (UserCarInfo) bundle.getSerializable("user_car");
            fromPage = bundle.getInt("from");
            if (car != null) {
                carInfo = car;
                showLoading();
                if (queryNetEngine != null) {
                    queryNetEngine.reset();
                }
                refreshQuery();
            }
        } else if (resultCode == -4 && requestCode == 1) {
            Intent intent = new Intent();
            intent.setAction("ccom.android.cheyooh.SING_SUCCESS");
            intent.putExtra("send_from", "WzQueryByCityFragment");
            activity.sendBroadcast(intent);
            requestAgency();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The field is set before super.onAttach so it is ready for onCreateView.
        this.activity = (TrafficViolationQueryActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Only the agency entry is handled; after login is confirmed, the first two characters
            // of the title are sent as the "lpn" analytics parameter.
            case R.id.traffic_agency:
                if (checkLogin()) {
                    requestAgency();

                    String cityTitle = ((TitleBarLayout) getActivity().findViewById(R.id.title_layout)).getTitleText();
                    if (!TextUtils.isEmpty(cityTitle)) {
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("lpn", cityTitle.substring(0, 2));
                        MobclickAgent.onEvent(activity, "1_9_0_1", map);
                    }
                }
                break;
        }
    }

    @Override
    public void onFooterRefreshing() {
    }

    /**
     * Pull-down on the list resets the engine and hides the agency button; the next successful
     * result decides whether it shows again.
     */
    @Override
    public void onHeaderRefreshing() {
        if (queryNetEngine != null) {
            queryNetEngine.reset();
        }
        setAgencyButtonVisibility(View.GONE);
        MobclickAgent.onEvent(activity, "z1_3_4_5");
        refreshQuery();
    }

    /**
     * Reads the adapter item at the tapped position. Only TrafficViolation items open the map
     * detail screen; anything else is ignored apart from the analytics event.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        MobclickAgent.onEvent(activity, "z1_3_4_8");
        if (obj instanceof TrafficViolation) {
            Intent intent = new Intent(activity, ViolateDetailMapActivity.class);
            intent.putExtra("city", city.getName());
            intent.putExtra("violation_model", (TrafficViolation) obj);
            startActivity(intent);
        }
    }

    /**
     * Task id 2 is the agency request, so only its loading dialog is closed; other ids end the
     * pull refresh.
     */
    @Override
    public void onTaskRunCanceled(int id) {
        if (id != 2) {
            stopRefresh();
        } else {
            LoadingDialog.hideLoadingDialog();
        }
    }

    /**
     * Agency failures only show a toast, while query failures also replace the list with the
     * network error text.
     */
    @Override
    public void onTaskRunError(int id) {
        if (id == 2) {
            LoadingDialog.hideLoadingDialog();
            ToastUtil.show(activity, "网络异常，请稍后再试");
        } else {
            stopRefresh();
            showMessage("网络异常，请稍后再试", "-1");
        }
    }

    @Override
    public void onTaskRunSuccessful(int id, TaskResult task) {
        // The refresh UI is stopped for any id-0 result before the response is checked.
        if (id == 0) {
            violationListView.headerRefreshingCompleted();
            stopRefresh();

            LoadingHelper.onQueryDone(activity);

            ServerResponse resp = task.getResponse();
            if (resp.getErrorCode() != 0) {
                String service = "";
                if (resp instanceof ViolationQueryResponse) {
                    service = ((ViolationQueryResponse) resp).getServiceCode();
                }
                String message = resp.getErrorMessage();
                // Service codes starting with "103" also open the tip dialog offering to edit the
                // car; other errors only show the message.
                if (service != null && service.startsWith("103")) {
                    showResultWithTip(message, resp.getErrorCode() + "", true);
                } else {
                    showMessage(message, resp.getErrorCode() + "");
                }
                MobclickAgent.onEvent(activity, "z1_3_4_2", city.getName());
            } else {
                // On success the response is handled first, so violations below holds the new
                // list.
                activity.markCarInfoChanged();

                handleResponse(resp);

                if (violations != null && violations.size() > 0) {
                    // The stored car is looked up by the plate of the first violation, and updated
                    // only if getHasChangedCarinfo returns a changed copy.
                    UserCarInfo userCar = UserCarInfo.GetUserCarInfoByLpn(activity, violations.get(0)
                            .getLpn());

                    UserCarInfo tmpCar = UserCarInfo.getHasChangedCarinfo(userCar, violations);
                    if (tmpCar != null) {
                        tmpCar.updateCarInfo(activity);
                    }
                }

                // The agency button shows only when the server allows agency and at least one
                // violation was found; the guide dialog appears once per app version.
                if (resp.isCanAgency() && violations != null && violations.size() > 0) {
                    setAgencyButtonVisibility(View.VISIBLE);
                    if (isFirstInChanged())
                        GuideDialog.createGuideDialog(activity, 3);
                } else {
                    setAgencyButtonVisibility(View.GONE);
                }
            }
        } else if (id == 1) {
            // task 1 needs no handling here
        } else if (id == 2) {
            LoadingDialog.hideLoadingDialog();
            // An error with no message shows a generic toast. On success the list is sorted and
            // passed as an extra; an empty or null list still opens the confirm screen, but
            // without the extra.
            AgencyResponse resp = (AgencyResponse) task.getResponse();
            if (resp.getErrorCode() != 0 && activity != null) {
                if (resp.getErrorMessage() == null) {
                    ToastUtil.show(activity, "获取违章代办信息异常");
                } else {
                    ToastUtil.show(activity, resp.getErrorMessage());
                }
            } else {
                ArrayList<TrafficViolation> mList = resp.getAgencyList();
                Intent intent = new Intent(activity, ViolateAgencyConfirmOrderActivity.class);
                if (mList != null && mList.size() > 0) {
                    Collections.sort(mList, new ViolationComparator());
                    intent.putExtra(ViolateAgencyConfirmOrderActivity.EXTRA_VIOLATIONS, mList);
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
            }
        } else {
            // Any id other than 0, 1 or 2 shows the not-found toast.
            ToastUtil.showRes(activity, R.string.no_wz_or_tcb_not_found);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (captchaDialog != null) {
            if (isVisibleToUser) {
                captchaDialog.show();
            } else {
                captchaDialog.dismiss();
            }
        }
        if (tipDialog != null) {
            if (isVisibleToUser) {
                tipDialog.show();
            } else {
                tipDialog.dismiss();
            }
        }
        if (isVisibleToUser && activity != null) {
            if (!TextUtils.isEmpty(queryNotice)) {
                activity.setTmbSiteUrl(queryNotice);
                activity.addTmbNavItem();
            } else {
                activity.removeTmbNavItem();
            }
        }
    }

}
