/*
 * Keeps the signed-in user in the private SharedPreferences file user_info: save writes all six
 * profile fields, getUserInfo reads them back, and clear wipes the whole file. Login state is only
 * whether the uid key holds a value, so a user saved with a null uid reads back as logged out.
 * Each static helper opens the preferences anew and writes with a synchronous commit.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.content.SharedPreferences;

/** 已登录的用户, 存于 SharedPreferences "user_info"; 有 uid 即为已登录 */
public class UserInfo {

    private String uid, phone, nickName, role;
    private int gender, hasNewReply;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    /** @return 1 男, 2 女 */
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public int getHasNewReply() { return hasNewReply; }
    public void setHasNewReply(int hasNewReply) { this.hasNewReply = hasNewReply; }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * True after save with a non-null uid; clear makes it false again.
     */
    public static boolean isLogin(Context context) { return getUid(context) != null; }
    public static String getUid(Context context) { return prefs(context).getString("uid", null); }

    /** 未登录时 null */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sp = prefs(context);
        UserInfo u = new UserInfo();
        u.uid = sp.getString("uid", null);
        if (u.uid == null) {
            return null;
        }
        u.phone = sp.getString("phone", null);
        u.nickName = sp.getString("nickname", null);
        u.role = sp.getString("role", null);
        // 0 when gender was never saved, which is neither of the documented values.
        u.gender = sp.getInt("gender", 0);
        u.hasNewReply = sp.getInt("has_new_reply", 0);
        return u;
    }

    /** 即登录 */
    public static void save(Context context, UserInfo u) {
        // A null string value removes its key, so a null uid here leaves the user logged out.
        prefs(context).edit().putString("uid", u.uid).putString("phone", u.phone)
                .putString("nickname", u.nickName).putString("role", u.role)
                .putInt("gender", u.gender).putInt("has_new_reply", u.hasNewReply).commit();
    }

    /** 退出登录. */
    public static void clear(Context context) {
        // Drops every key in the file, including total_integral, today_integral and role written
        // by the helpers below.
        prefs(context).edit().clear().commit();
    }

    public static String getUserNickName(Context context) { return prefs(context).getString("nickname", null); }
    public static String getUserRole(Context context) { return prefs(context).getString("role", null); }

    public static void saveUserTotalIntegral(Context context, String value) {
        put(context, "total_integral", value);
    }

    public static void saveUserTodayIntegral(Context context, String value) {
        put(context, "today_integral", value);
    }

    public static void saveUserRole(Context context, String role) {
        put(context, "role", role);
    }

    /**
     * Shared by the single-key savers; each call commits synchronously on the calling thread.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
