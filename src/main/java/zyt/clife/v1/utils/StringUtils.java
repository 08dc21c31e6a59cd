/*
 * Provides independent static string and number helpers: padding, blank checks, integer parsing,
 * percentage and number formatting, conversion of a sorted map to JSON, and phone-number and
 * equality checks. The formatters use the default-locale NumberFormat and, except getPercent,
 * remove commas from the result. Most helpers catch exceptions and return a fallback instead: -1,
 * "0", 0.00 or "".
 */
package zyt.clife.v1.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 字符串拓展类
 */
public class StringUtils {
    /**
     * 右对齐字符串
     *
     * @param src          原始字符串
     * @param intLen       字符串的长度
     * @param defaultChars 默认填充字符
     */
    public static String padRight(String src,int intLen,char defaultChars) {
        // Despite its name, this puts the fill characters before src, so padRight("7", 3, '0')
        // gives "007"; a src already at or above intLen comes back unchanged.
        int src_len=src.length();
        String s="";
        if(src_len<intLen) {                // 如果字符串的长度小于需要的长度
            for(int i=0;i<intLen-src_len;i++) {
                s=s+defaultChars;
            }
        }

        return s+src;
    }

    /**
     * 左对齐字符串
     * @param src 原始字符串
     * @param intLen 字符串长度
     * @param defaultChars 默认填充字符
     */
    public static String padLeft(String src, int intLen, char defaultChars) {
        // Puts the fill characters after src, so padLeft("ab", 4, '*') gives "ab**".
        int src_len=src.length();
        String s="";
        if(src_len<intLen) {               // 如果字符串的长度小于需要的长度
            for(int i=0;i<intLen-src_len;i++) {
                s=s+defaultChars;
            }
        }

        return src+s;
    }

    /**
     * 判断一个字符串是否NULL或为空
     * @param in
     * @return bool
     */
    public static boolean isNullOrEmpty(String in) {
        // Returns true for null, for "", and for strings that trim to empty, such as "  ".
        if (in == null || "".equals(in) || in == "") {
            return true;
        }
        if ("".equals(in.trim()) || in.trim() == "") {
            return true;
        }
        return false;
    }

    /**
     * 转换字符串为int数值
     * @param in
     * @return int
     */
    public static int toIntValue(String in) {
        try {
            // Null or unparsable input returns -1, which can't be told apart from a parsed "-1".
            return Integer.parseInt(in);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * 计算百分比，分子为a， 分母为b
     * @param a
     * @param b
     */
    public static String getPercent(int a, int b) {
        try {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            // The float division means b = 0 does not throw here. With no fraction digits, 2/3
            // gives 66.67, which prints as "67". Grouping separators are kept in the result.
            return numberFormat.format((float) a / b * 100);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    /**
     * 计算百分比(保留指定小数位)
     * @param a
     * @param b
     * @param fraction
     */
    public static String accuracy(double a, double b, int fraction) {
        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.setMaximumFractionDigits(fraction);
            // HALF_UP rounds a trailing 5 upward: accuracy(1, 8, 0) gives 12.5, which prints as
            // "13", and accuracy(1, 3, 2) gives "33.33".
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(a / b * 100).replace(",", "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    /**
     * 计算百分比(保留指定小数位)
     * @param a
     * @param b
     * @param fraction
     */
    public static String accuracy(String a, String b, int fraction) {
        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.setMaximumFractionDigits(fraction);
            df.setRoundingMode(RoundingMode.HALF_UP);
            // Both strings are converted with 0.0 as the fallback value before the same percentage
            // formatting.
            return df.format(ConvertUtils.convertToDouble(a, 0.0) / ConvertUtils.convertToDouble(b, 0.0) * 100).replace(",", "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    /**
     * 对Double值进行格式化（不保留小数点位）
     * @param value
     */
    public static String formatDoubleValueEx(double value) {
        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.setMaximumFractionDigits(0);
            // For example, 2.5 formats as "3" and 1234.4 as "1234" once the grouping comma is
            // removed.
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(value).replace(",", "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    /**
     * 对文本值进行格式化（不保留小数点位）
     * @param value
     */
    public static String formatStringValue(String value) {
        try {
            // Text that does not parse returns "0".
            double data = Double.parseDouble(value);
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.setMaximumFractionDigits(0);
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(data).replace(",", "");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    /**
     * 将数值格式化为 double
     * @param in
     * @return double
     */
    public static double formatDoubleValue(Object in) {
        try {
            // toString maps null to "", which fails to parse, so null input returns 0.00.
            return Double.parseDouble(StringUtils.toString(in));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0.00;
        }
    }

    /**
     * 将参数转化为 json 字符串
     * @param params
     * @return String
     */
    public static String formatJsonString(SortedMap<String,String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys are visited in the map's sorted order.
            for(String itemKey : params.keySet()) {
                jsonObject.put(itemKey, params.get(itemKey));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 将参数格式化为字符串
     * @param in
     * @return 结果
     */
    public static String toString(Object in) {
        try {
            // String.valueOf turns null into "null", which then becomes ""; the literal text
            // "null" also becomes "".
            String out = String.valueOf(in);
            if(out.equals("null"))
                return "";

            return out;
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * 检查是否为手机号码
     * @param number
     * @return 结果
     */
    public static boolean checkPhoneNumber(String number) {
        // Matches exactly 11 digits starting with 1; number must be non-null.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    /**
     * 检查登录相关信息是否为同一个值
     */
    public static boolean checkValueIsSame(String data, String value) {
        // The comparison is exact and case-sensitive, and data must be non-null.
        if(data.equals(value))
            return true;
        return false;
    }
}
