/*
 * Utilities for the notification layout: a check for whether the device runs HarmonyOS, and a
 * check for whether the system's default notification text is dark or light. The text color is
 * found by inflating the default notification layout once and reading its first non-white text
 * color. It is cached for the whole process and reduced to black or white by its distance from
 * black.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import logging.Logger2;

public class NotificationUtils {
    /**
     * Set only when a non-white text color is found. After that, getNotificationTextColor skips
     * inflating.
     */
    private static Integer cachedTextColor;

    /**
     * Searches depth first for the first TextView whose color is not pure white and caches that
     * color. Returns false if every TextView is white or there is none.
     */
    private static boolean findTextColor(ViewGroup group) {
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                int textColor = ((TextView) child).getCurrentTextColor();
                if (textColor != Color.WHITE) {
                    cachedTextColor = textColor;
                    Logger2.log("NotificationUtils", "findTextViewColor: " + cachedTextColor);
                    return true;
                }
            } else if (child instanceof ViewGroup) {
                if (findTextColor((ViewGroup) child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inflates the layout of an empty default notification, tries the title view first, then any
     * other text view. It falls back to white if all text is white, and to black if the layout is
     * missing or an exception occurs.
     */
    public static int getNotificationTextColor(Context context) {
        int color = Color.BLACK;
        if (cachedTextColor != null) {
            color = cachedTextColor;
        } else {
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                Notification notification = builder.build();
                RemoteViews views = notification.contentView;
                if (views != null) {
                    int layoutId = views.getLayoutId();
                    ViewGroup localView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
                    View titleView = localView.findViewById(android.R.id.title);
                    int titleColor = titleView != null ? ((TextView) titleView).getCurrentTextColor() : Color.WHITE;
                    if (titleColor != Color.WHITE) {
                        cachedTextColor = titleColor;
                        Logger2.log("NotificationUtils", "getNotificationTextColor: " + cachedTextColor);
                        color = cachedTextColor;
                    } else if (findTextColor(localView)) {
                        color = cachedTextColor;
                    } else {
                        Logger2.log("NotificationUtils", "not find text Color use default: Color.WHITE");
                        color = Color.WHITE;
                    }
                }
            } catch (Exception e) {
                Logger2.log("NotificationUtils", "getNotificationTextColor exception: " + e);
                color = Color.BLACK;
            }
        }

        // Forces full alpha, then measures the color's RGB distance from black. For example, grey
        // 0x60 in each channel gives sqrt(3*96²)≈166 and returns black, while 0x80 gives ≈222 and
        // returns white. The largest possible distance is about 441.
        color = color | 0xFF000000;
        int red1 = Color.red(Color.BLACK);
        int red2 = Color.red(color);
        int redDiff = red1 - red2;

        int green1 = Color.green(Color.BLACK);
        int green2 = Color.green(color);
        int greenDiff = green1 - green2;

        int blue1 = Color.blue(Color.BLACK);
        int blue2 = Color.blue(color);
        int blueDiff = blue1 - blue2;

        double colorBy = Math.sqrt((redDiff * redDiff) + (greenDiff * greenDiff) + (blueDiff * blueDiff));
        if (colorBy < 180) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Reads the OS brand through reflection on a vendor build class, calling its static
     * getOsBrand. Any failure, such as the class not existing, returns false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if ("harmony".equals(osBrand)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
