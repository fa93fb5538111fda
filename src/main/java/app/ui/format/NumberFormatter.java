/*
 * Formats counts for display in units of ten thousand, with one rounded decimal.
 */
package app.ui.format;

/**
 * 数字格式化工具类
 */
public class NumberFormatter {
    
    /**
     * 格式化点赞数量
     * @param likeCount 点赞数量
     * @return 格式化后的字符串，0显示"赞"，<10000显示原值，>=10000显示"X.X万"或"X万"
     */
    public static String formatLikeCount(int likeCount) {
        if (likeCount == 0) {
            return "赞";
        }
        if (likeCount < 10000) {
            return String.valueOf(likeCount);
        }
        // 计算万单位，四舍五入保留一位小数
        double value = Math.round(likeCount / 1000.0) / 10.0;
        // 如果是整数，不显示小数点
        if (value == (int)value) {
            return (int)value + "万";
        }
        return value + "万";
    }
    
    /**
     * 格式化万单位数字
     * @param count 数量
     * @return 格式化后的字符串，<10000直接显示原值，>=10000显示"X.X万"或"X万"
     */
    public static String formatWanCount(int count) {
        if (count >= 10000) {
            // 计算万单位，四舍五入保留一位小数
            double value = Math.round((double)count / 10000 * 10) / 10.0;
            // 如果是整数，不显示小数点
            if (value == Math.floor(value)) {
                return String.format("%d万", (int) value);
            } else {
                // %.1f uses the default locale's decimal separator, whereas formatLikeCount relies
                // on converting the double to a string.
                return String.format("%.1f万", value);
            }
        }
        return String.valueOf(count);
    }
}
