/*
 * Keeps the ordered query cities of one car with per-city violation totals. initcitys splits the
 * car's comma-separated vao names and cityId codes pairwise, join turns the list back into those
 * two strings, and sum adds one column of each city's count, points and money. Positions are list
 * indexes, while lookups go by name, so names act as keys.
 */
package com.android.cheyooh.Models.violate;

import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 一辆车的多个查询城市及各城市的违章统计 */
public class CityMuchModels {

    public static class City implements Serializable {

        private final String code, name;
        /** 违章数, 扣分, 罚款 */
        int[] wz = new int[3];

        public City(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getName() { return name; }
        public String getCode() { return code; }
    }

    private final List<City> citys = new ArrayList<City>();

    /** 从车辆的 vao (城市名) 与 cityId (代码) 读出城市列表 */
    public void initcitys(UserCarInfo car) {
        citys.clear();
        if (car == null || TextUtils.isEmpty(car.getVao())) {
            return;
        }
        String[] names = car.getVao().split(",");
        // Fewer codes than names gives the extra cities an empty code. Example: vao "A,B" with
        // cityId "1" yields A with code 1 and B with an empty code.
        String[] codes = car.getCityId() == null ? new String[0] : car.getCityId().split(",");
        // Names decide the count; codes beyond the number of names are dropped.
        for (int i = 0; i < names.length; i++) {
            citys.add(new City(i < codes.length ? codes[i] : "", names[i]));
        }
    }

    /**
     * Duplicates are not rejected; isCityNameHave then finds only the first.
     */
    public void addcitys(String code, String name) { citys.add(new City(code, name)); }

    /**
     * An out-of-range index is ignored rather than throwing.
     */
    public void deletecitys(int index) {
        if (getCitysAtPosition(index) != null) {
            citys.remove(index);
        }
    }

    public int getCityCount() { return citys.size(); }

    public City getCitysAtPosition(int index) {
        return index >= 0 && index < citys.size() ? citys.get(index) : null;
    }

    /** @return 同名城市的位置, 没有时 -1 */
    public int isCityNameHave(String name) {
        for (int i = 0; i < citys.size(); i++) {
            if (citys.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public String getVaoNameStr() { return join(true); }
    public String getVaoKeyStr() { return join(false); }

    /**
     * Example: cities A(1) and B(2) give "A,B" for names and "1,2" for codes, the same format
     * initcitys reads.
     */
    private String join(boolean names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < citys.size(); i++) {
            City c = citys.get(i);
            sb.append(i > 0 ? "," : "").append(names ? c.name : c.code);
        }
        return sb.toString();
    }

    public void setWzInfoAtPos(int pos, int count, int points, int money) {
        City c = getCitysAtPosition(pos);
        if (c != null) {
            // A fresh array in the order count, points, money, which sum reads as columns 0, 1 and
            // 2.
            c.wz = new int[]{count, points, money};
        }
    }

    public int getSumWzCount() { return sum(0); }
    public int getSumWzPoint() { return sum(1); }
    public int getSumWzMoney() { return sum(2); }

    /**
     * Cities never given totals add 0 from their default array.
     */
    private int sum(int k) {
        int s = 0;
        for (City c : citys) {
            s += c.wz[k];
        }
        return s;
    }
}
