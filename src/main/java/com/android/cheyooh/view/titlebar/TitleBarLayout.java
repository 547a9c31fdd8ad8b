/*
 * Title bar with a back button, title text and a menu button that drops down a navigation list.
 * The list items live in naviItems, which backs the adapter directly, so add and remove change the
 * data but show only after notifyAdapterChange. The back button goes to the listener or, with
 * none, finishes the host activity; choosing a list item closes the popup and reports its
 * position.
 */
package com.android.cheyooh.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.td.R;

import java.util.ArrayList;
import java.util.List;

/** 标题栏: 返回、标题(默认为Activity的label)、菜单按钮(弹出导航列表) */
public class TitleBarLayout extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Icon is a drawable resource id, 0 for none; the icon also serves as the item's identity when
     * adding and removing.
     */
    public static class NaviItem {
        int icon;
        String text;

        public NaviItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }

    public interface TitleBarListener {
        void onActionClick();

        void onBackClick();

        void onCloseClick();

        void onNaviItemClick(int position);
    }

    private TextView titleText;
    private View menuButton;
    private TitleBarListener listener;
    private List<NaviItem> naviItems = new ArrayList<NaviItem>();
    private ArrayAdapter<NaviItem> adapter;
    private PopupWindow popup;
    /**
     * Width in dp, converted to pixels each time the popup opens.
     */
    private int popupWidth = 150;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title_bar, this);
        // A background from XML is kept; only a view without one gets the default color.
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E88E5);
        }
        titleText = (TextView) findViewById(R.id.title_bar_title);
        menuButton = findViewById(R.id.title_bar_menu);
        menuButton.setOnClickListener(this);
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        if (context instanceof Activity) {
            titleText.setText(((Activity) context).getTitle());
        }
        // Resource id 0 goes unused because getView builds its own text views; the adapter wraps
        // naviItems itself, not a copy.
        adapter = new ArrayAdapter<NaviItem>(context, 0, naviItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) convertView;
                // Padding and color are set only on new views, since recycled views already carry
                // them.
                if (view == null) {
                    int pad = dp(10);
                    view = new TextView(getContext());
                    view.setPadding(pad, pad, pad, pad);
                    view.setCompoundDrawablePadding(pad);
                    view.setTextColor(Color.WHITE);
                }
                NaviItem item = getItem(position);
                view.setText(item.text);
                view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                return view;
            }
        };
    }

    public void setTitleBarListener(TitleBarListener listener) { this.listener = listener; }
    public void setTitleText(String text) { titleText.setText(text); }
    public String getTitleText() { return titleText.getText().toString(); }
    public void showNavigation(boolean show) { menuButton.setVisibility(show ? View.VISIBLE : View.GONE); }
    public void setPopupWindowWidth(int dp) { popupWidth = dp; }

    public void setNavigationList(List<NaviItem> list) {
        // Copies the given list; null clears all items.
        naviItems.clear();
        if (list != null) {
            naviItems.addAll(list);
        }
        notifyAdapterChange();
    }

    /** 同一图标只添加一次 */
    public void addNavigationItem(int icon, String text) {
        // Duplicates are judged by icon only, so a second item with the same icon but other text
        // is dropped; this does not refresh the adapter.
        for (NaviItem item : naviItems) {
            if (item.icon == icon) {
                return;
            }
        }
        naviItems.add(new NaviItem(icon, text));
    }

    public void removeNavigationItem(int icon) {
        // Walks backwards so removing an index does not skip the next item; every item with the
        // icon is removed.
        for (int i = naviItems.size() - 1; i >= 0; i--) {
            if (naviItems.get(i).icon == icon) {
                naviItems.remove(i);
            }
        }
    }

    public void notifyAdapterChange() { adapter.notifyDataSetChanged(); }

    @Override
    public void onClick(View v) {
        if (v == menuButton) {
            // A new list and popup are made each time; the true flag makes the popup focusable.
            ListView list = new ListView(getContext());
            list.setId(R.id.title_bar_navi_list);
            list.setBackgroundColor(0xFF424242);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
            popup = new PopupWindow(list, dp(popupWidth), LayoutParams.WRAP_CONTENT, true);
            // 有背景时点击外部才能关闭
            popup.setBackgroundDrawable(new ColorDrawable());
            popup.showAsDropDown(menuButton);
        } else if (listener != null) {
            listener.onBackClick();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        if (listener != null) {
            listener.onNaviItemClick(position);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
