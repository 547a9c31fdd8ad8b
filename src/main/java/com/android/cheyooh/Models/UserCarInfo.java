/*
 * A user's car as a Serializable bean whose violation counters (illegalCount, points, fine) are
 * kept as decimal text. Storage goes through CarDbManager, and getHasChangedCarinfo folds a
 * violation list into the counters so a caller saves only when they differ.
 */
package com.android.cheyooh.Models;

import android.content.Context;

import com.android.cheyooh.db.CarDbManager;

import java.io.Serializable;
import java.util.List;

/** 用户的车辆. vao/cityId: 逗号分隔的查询城市名/代码; local "1": 服务器上也有 */
public class UserCarInfo implements Serializable {

    /**
     * Every field is a String, including the counters, so the change check below compares text,
     * not numbers.
     */
    private String carId, lpn, vin, vfn, vao, cityId, local, illegalCount, points, fine;

    public String getCarId() { return carId; }
    public void setCarId(String carId) { this.carId = carId; }
    public String getLpn() { return lpn; }
    public void setLpn(String lpn) { this.lpn = lpn; }
    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }
    public String getVfn() { return vfn; }
    public void setVfn(String vfn) { this.vfn = vfn; }
    public String getVao() { return vao; }
    public void setVao(String vao) { this.vao = vao; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getLocal() { return local; }
    public void setLocal(String local) { this.local = local; }
    public String getIllegalCount() { return illegalCount; }
    public void setIllegalCount(String count) { this.illegalCount = count; }
    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }
    public String getFine() { return fine; }
    public void setFine(String fine) { this.fine = fine; }

    /** 按车牌新增或更新 */
    public void saveToDb(Context context) {
        CarDbManager.getInstance(context).saveCar(this);
    }

    /**
     * Identical to saveToDb.
     */
    public void updateCarInfo(Context context) {
        saveToDb(context);
    }

    public static UserCarInfo GetUserCarInfoByLpn(Context context, String lpn) {
        return CarDbManager.getInstance(context).getCarByLpn(lpn);
    }

    /** 用违章结果更新车辆的违章数、扣分、罚款; 没有变化时返回 null */
    public static UserCarInfo getHasChangedCarinfo(UserCarInfo car, List<TrafficViolation> violations) {
        if (car == null || violations == null) {
            return null;
        }
        // p sums points and f sums penalties; fee is not included. Example: two violations with
        // points 3 and 6 and penalties 200 and 100 give p 9 and f 300.
        int p = 0, f = 0;
        for (TrafficViolation v : violations) {
            p += v.getPoints();
            f += v.getPenalty();
        }
        // Compared as strings, so a stored null or "03" never equals the computed text and counts
        // as a change.
        String n = "" + violations.size();
        if (n.equals(car.illegalCount) && ("" + p).equals(car.points) && ("" + f).equals(car.fine)) {
            return null;
        }
        // The passed car is changed in place and returned; nothing is saved here.
        car.illegalCount = n;
        car.points = "" + p;
        car.fine = "" + f;
        return car;
    }
}
