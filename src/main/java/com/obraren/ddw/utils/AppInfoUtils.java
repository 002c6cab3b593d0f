/*
 * Reads the installed version name and compares version names segment by segment as numbers.
 */
package com.obraren.ddw.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    /**
     * 获取当前应用的版本名
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按数字逐段比较版本名：1.10 比 1.9 新，段中只计数字，缺少或空的段按 0 算
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // Example: 1.10 against 1.9 splits into [1,10] and [1,9], the second segments differ by 1,
        // and the result is positive. For 1.0 against 1, the missing segment counts as 0 and the
        // result is 0. The value is the raw difference, so only its sign matters.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = versionPart(parts1, i) - versionPart(parts2, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Non-digits are dropped, so 0-beta reads as 0 and 2rc1 as 21. A digit run too large for
        // an int makes parseInt throw NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
