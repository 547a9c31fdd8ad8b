/*
 * Checks model rules directly, without pages or the stub server. CityMuchModels keeps parallel
 * city name and key lists, built from a car's comma strings, along with per-city violation totals.
 * UserCarInfo.getHasChangedCarinfo derives a car's count, points and fine from a violation list.
 */
package com.android.cheyooh;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * <p>城市列表和违章合计的规则</p>
 */
public class ModelsTest {

    @Test
    public void cityListAddsFindsDeletesAndSums() {
        UserCarInfo car = new UserCarInfo();
        car.setVao("深圳,广州");
        car.setCityId("SZ,GZ");
        CityMuchModels cities = new CityMuchModels();
        cities.initcitys(car);
        cities.addcitys("BJ", "北京");
        // After init with 深圳,广州 and adding 北京, the indexes are 0, 1 and 2, so 北京 is found at 2; an
        // absent name gives -1.
        assertEquals(2, cities.isCityNameHave("北京"));
        assertEquals(-1, cities.isCityNameHave("上海"));
        // Deleting index 0 shifts the rest down to 广州, 北京, and both comma strings follow. Position
        // 2 is then out of range and yields null instead of throwing.
        cities.deletecitys(0);
        assertEquals("广州,北京", cities.getVaoNameStr());
        assertEquals("GZ,BJ", cities.getVaoKeyStr());
        assertNull(cities.getCitysAtPosition(2));
        cities.setWzInfoAtPos(0, 1, 2, 100);
        cities.setWzInfoAtPos(1, 2, 6, 300);
        // Totals add up the per-position values: count 1+2=3, points 2+6=8, money 100+300=400.
        assertEquals(3, cities.getSumWzCount());
        assertEquals(8, cities.getSumWzPoint());
        assertEquals(400, cities.getSumWzMoney());
    }

    @Test
    public void changedCarTakesTotalsFromViolations() {
        TrafficViolation violation = new TrafficViolation();
        violation.setPenalty(200);
        violation.setPoints(6);
        UserCarInfo car = new UserCarInfo();
        car = UserCarInfo.getHasChangedCarinfo(car, Arrays.asList(violation));
        assertEquals("1", car.getIllegalCount());
        assertEquals("6", car.getPoints());
        assertEquals("200", car.getFine());
        // Null means no change: the car already holds count 1, points 6 and fine 200. A null car
        // also gives null.
        assertNull(UserCarInfo.getHasChangedCarinfo(car, Arrays.asList(violation)));
        assertNull(UserCarInfo.getHasChangedCarinfo(null, Arrays.asList(violation)));
    }
}
