/*
 * Pages one ViolationCityQueryFragment per query city, tagging fragments by container id and city
 * name so a page stays tied to its city as cities are added or removed. instantiateItem and
 * destroyItem batch work into one transaction that finishUpdate commits and runs at once, and
 * getItemPosition maps a page to its city's current index. A rebuild flag, raised only inside the
 * overridden notifyDataSetChanged, makes every page report POSITION_NONE and be removed, so each
 * is created again.
 */
package com.android.cheyooh.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.violate.query.ViolationCityQueryFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个查询城市一页. r7的FragmentPagerAdapter按位置给页面命名, 增删城市后会错位,
 * 所以这里按城市名命名并自己提交事务; 可见性仍由父类setPrimaryItem设置.
 */
public class CityPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private CityMuchModels cityModel;
    /**
     * Last page passed to setPrimaryItem; any other page added or reattached is hidden from menu
     * and user.
     */
    private Fragment primary;
    /** 城市名 -> 页面 */
    private Map<String, Fragment> fragments = new HashMap<String, Fragment>();
    /** 车辆改变时为true: 每页都重建, 以新车重新查询 */
    private boolean rebuild;

    public CityPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void setCityModel(CityMuchModels cityModel) {
        this.cityModel = cityModel;
        // Calls the parent directly so rebuild stays false and pages of cities still present keep
        // their fragments.
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // getItemPosition and destroyItem see true only while this call runs.
        rebuild = true;
        super.notifyDataSetChanged();
        rebuild = false;
    }

    /** 未创建时为null */
    public Fragment getFragment(int position) {
        // Looks up by city name, so it is null before the page is created or after it was removed.
        CityMuchModels.City city = cityModel.getCitysAtPosition(position);
        return city == null ? null : fragments.get(city.getName());
    }

    @Override
    public int getCount() { return cityModel == null ? 0 : cityModel.getCityCount(); }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Only the index at creation; later moves are tracked by name in getItemPosition, not by
        // this argument.
        args.putInt(ViolationCityQueryFragment.positionArgKey, position);
        args.putSerializable(ViolationCityQueryFragment.cityArgKey, cityModel.getCitysAtPosition(position));
        Fragment fragment = new ViolationCityQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String name = cityModel.getCitysAtPosition(position).getName();
        // Example: container id 42 and city A give city:42:A, so adding a city before A still
        // finds the same fragment.
        String tag = "city:" + container.getId() + ":" + name;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A detached page from earlier scrolling is reattached instead of creating a second
        // fragment for the city.
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        // Keeps the map pointing at the live fragment for this name.
        fragments.put(name, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        String name = cityName(fragment);
        // 城市已删除或重建则移除页面, 否则只是离屏
        if (rebuild || cityModel.isCityNameHave(name) < 0) {
            // Removing drops both fragment and map entry; detach below keeps it in the manager for
            // reuse by tag.
            transaction.remove(fragment);
            fragments.remove(name);
        } else {
            transaction.detach(fragment);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primary = (Fragment) object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss does not throw when the activity state was already saved.
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Runs the commit now so the next findFragmentByTag sees added or removed fragments.
            fragmentManager.executePendingTransactions();
        }
    }

    /** 页面跟随其城市的新位置, 城市已删除或重建时为POSITION_NONE */
    @Override
    public int getItemPosition(Object object) {
        // Example: with A, B, C and A deleted, B's page moves from 1 to 0 and A's page gets
        // POSITION_NONE.
        int index = cityModel.isCityNameHave(cityName((Fragment) object));
        return rebuild || index < 0 ? POSITION_NONE : index;
    }

    private static String cityName(Fragment fragment) {
        // Relies on every fragment carrying the City argument set in getItem.
        return ((CityMuchModels.City) fragment.getArguments()
                .getSerializable(ViolationCityQueryFragment.cityArgKey)).getName();
    }
}
