package com.alreren.guoxue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alreren.guoxue.GuoxueApplication;

public class SharedPreUtils {
    private final SharedPreferences sp;

    private SharedPreUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Reads the preferences of the running application each time, so no stale context is kept.
     */
    public static SharedPreUtils getInstance() {
        return new SharedPreUtils(GuoxueApplication.getContext().getSharedPreferences("guoxue", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
