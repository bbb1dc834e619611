package com.alreren.guoxue.utils;

import android.content.Context;
import android.net.Uri;

public class CommonUtils {

    /**
     * The value of the query parameter name in url, or null when the url has none.
     */
    public static String getValueByName(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
