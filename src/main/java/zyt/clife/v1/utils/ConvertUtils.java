/*
 * Parses strings into float, double or int. Each method returns the caller's default for null,
 * empty or unparsable input instead of throwing.
 */
package zyt.clife.v1.utils;

/**
 * @Description: 数据转换工具类
 */
public class ConvertUtils {
    /**
     * 数据转换为float
     */
    public static float convertToFloat(String number, float defalt) {
        // Null or "" returns the default before parsing starts. Any parse exception also returns
        // the default.
        if (org.apache.commons.lang3.StringUtils.isAnyEmpty(number)) return defalt;
        try {
            return Float.parseFloat(number);
        } catch (Exception e) {
            return defalt;
        }
    }

    /**
     * 数据转换为double
     */
    public static double convertToDouble(String number, double defalt) {
        if (org.apache.commons.lang3.StringUtils.isAnyEmpty(number)) return defalt;
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defalt;
        }
    }

    /**
     * 数据转换为int
     */
    public static int convertToInt(String number, int defalt) {
        if (org.apache.commons.lang3.StringUtils.isAnyEmpty(number)) return defalt;
        try {
            // parseInt rejects decimals and surrounding spaces, so convertToInt("3.5", 0) and
            // convertToInt(" 3", 0) both return 0.
            return Integer.parseInt(number);
        } catch (Exception e) {
            return defalt;
        }
    }
}
