/*
 * Keeps the user's cars in one SQLite table keyed by a unique plate, with one instance per
 * application context. saveCar updates the row for a plate or inserts one when no row matched. All
 * reads go through a single query helper that maps columns by position into UserCarInfo and orders
 * rows by insertion id, which is why getFirstCar returns the earliest stored car.
 */
package com.android.cheyooh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.cheyooh.Models.UserCarInfo;

import java.util.ArrayList;
import java.util.List;

/** 本地车辆数据库, 以车牌为键 */
public class CarDbManager extends SQLiteOpenHelper {

    /**
     * The order is fixed: saveCar pairs it with its value array and query reads cursor columns 0
     * to 9 in this order, so all three must change together.
     */
    private static final String[] COLS = {"car_id", "lpn", "vin", "vfn", "vao", "city_id", "local",
            "illegal_count", "points", "fine"};
    private static CarDbManager instance;
    private final Context context;

    private CarDbManager(Context context) {
        super(context, "cheyooh_car.db", null, 1);
        this.context = context;
    }

    /** 每个 Application 一个实例 */
    public static synchronized CarDbManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CarDbManager(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // lpn is UNIQUE, so a second row with the same plate cannot be inserted; saveCar updates
        // first to avoid that.
        db.execSQL("CREATE TABLE cars (_id INTEGER PRIMARY KEY AUTOINCREMENT, car_id TEXT, lpn TEXT UNIQUE,"
                + " vin TEXT, vfn TEXT, vao TEXT, city_id TEXT, local TEXT, illegal_count TEXT, points TEXT, fine TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 按车牌新增或更新 */
    public void saveCar(UserCarInfo car) {
        String[] v = {car.getCarId(), car.getLpn(), car.getVin(), car.getVfn(), car.getVao(), car.getCityId(),
                car.getLocal(), car.getIllegalCount(), car.getPoints(), car.getFine()};
        ContentValues values = new ContentValues();
        for (int i = 0; i < v.length; i++) {
            values.put(COLS[i], v[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of changed rows; zero means the plate is new, so the row is
        // inserted.
        if (db.update("cars", values, "lpn = ?", new String[]{car.getLpn()}) == 0) {
            db.insert("cars", null, values);
        }
    }

    public UserCarInfo getCarByLpn(String lpn) {
        // A null plate becomes the text "null" and so matches only a plate stored literally as
        // that text.
        return first(query("lpn = ?", String.valueOf(lpn)));
    }

    /** @return 最早添加的车辆, 没有时 null */
    public UserCarInfo getFirstCar() { return first(getAllCars()); }
    public List<UserCarInfo> getAllCars() { return query(null); }

    public void deleteCar(UserCarInfo car) {
        getWritableDatabase().delete("cars", "lpn = ?", new String[]{car.getLpn()});
    }

    private List<UserCarInfo> query(String where, String... args) {
        List<UserCarInfo> cars = new ArrayList<UserCarInfo>();
        // Ordering by the autoincrement _id keeps insertion order, and a null where returns every
        // row.
        Cursor c = getReadableDatabase().query("cars", COLS, where, args, null, null, "_id");
        while (c.moveToNext()) {
            UserCarInfo car = new UserCarInfo();
            car.setCarId(c.getString(0));
            car.setLpn(c.getString(1));
            car.setVin(c.getString(2));
            car.setVfn(c.getString(3));
            car.setVao(c.getString(4));
            car.setCityId(c.getString(5));
            car.setLocal(c.getString(6));
            car.setIllegalCount(c.getString(7));
            car.setPoints(c.getString(8));
            car.setFine(c.getString(9));
            cars.add(car);
        }
        c.close();
        return cars;
    }

    private static UserCarInfo first(List<UserCarInfo> cars) {
        return cars.isEmpty() ? null : cars.get(0);
    }
}
