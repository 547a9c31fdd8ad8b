/*
 * Immutable pair of city code and display name; Serializable so it can travel as an Intent extra,
 * as the city chooser returns it.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

/** 可查询的城市: 代码和名称 */
public class CityRule implements Serializable {

    private final String cityCode, name;

    public CityRule(String cityCode, String name) {
        this.cityCode = cityCode;
        this.name = name;
    }

    public String getCityCode() { return cityCode; }
    public String getName() { return name; }
}
