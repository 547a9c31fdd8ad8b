/*
 * Stores each plate's violation list as one serialized file in the app's files dir, behind a
 * single instance tied to the application context. save stamps the request id, the agency flag and
 * the search time on every item, then sorts a copy newest first and writes it. query reads the
 * file back, and any failure while reading yields an empty list.
 */
package com.android.cheyooh.cache;

import android.content.Context;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.violate.ViolationComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 按车牌缓存违章查询结果, 每个车牌一个序列化文件 */
public class ViolationCache {

    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    public static final long EXPIRE_TIME = 30 * 60 * 1000L;

    private static ViolationCache instance;
    private final Context context;

    private ViolationCache(Context context) {
        this.context = context;
    }

    public static synchronized ViolationCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, so each caller gets one bound to
        // the current app.
        if (instance == null || instance.context != app) {
            instance = new ViolationCache(app);
        }
        return instance;
    }

    private File file(String lpn) {
        // A null plate is hashed as the text "null"; the file name holds the hex hash, not the
        // plate itself.
        return new File(context.getFilesDir(), "wz_" + Integer.toHexString(String.valueOf(lpn).hashCode()));
    }

    /** 没有时为空列表 */
    @SuppressWarnings("unchecked")
    public synchronized List<TrafficViolation> query(String lpn) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(lpn)));
            List<TrafficViolation> list = (List<TrafficViolation>) in.readObject();
            in.close();
            return list;
        } catch (Exception e) {
            return new ArrayList<TrafficViolation>();
        }
    }

    /** 按时间新的在前保存, 记下查询时间. 查询不可代办时每条都标为不可代办 */
    public synchronized void save(List<TrafficViolation> list, String requestId, boolean canAgency) {
        if (list == null || list.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (TrafficViolation v : list) {
            v.setRequestId(requestId);
            // Flags can only be cleared here: with canAgency false every item becomes false, and
            // with true each item keeps its own value.
            v.setCanAgency(canAgency && v.isCanAgency());
            v.setLastSearchTime(now);
        }
        List<TrafficViolation> copy = new ArrayList<TrafficViolation>(list);
        Collections.sort(copy, new ViolationComparator());
        try {
            // The file is chosen by the plate of the first sorted item, so every item in the list
            // is expected to share one plate.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(copy.get(0).getLpn())));
            out.writeObject(copy);
            out.close();
        } catch (Exception e) {
            // 写入失败时 query 读不出, 下次重新查询
        }
    }

    public synchronized void delete(String lpn) {
        file(lpn).delete();
    }
}
