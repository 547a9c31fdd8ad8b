/*
 * Sorts violations newest first by comparing time strings in reverse; String.valueOf turns a null
 * time into the text null, so comparing never throws.
 */
package com.android.cheyooh.Models.violate;

import com.android.cheyooh.Models.TrafficViolation;

import java.util.Comparator;

/** 按违章时间排序, 最新的在前 (时间格式 yyyy-MM-dd HH:mm, 可按字符串比较) */
public class ViolationComparator implements Comparator<TrafficViolation> {

    @Override
    public int compare(TrafficViolation a, TrafficViolation b) {
        return String.valueOf(b.getTime()).compareTo(String.valueOf(a.getTime()));
    }
}
