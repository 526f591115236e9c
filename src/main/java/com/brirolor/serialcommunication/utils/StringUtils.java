/*
 * Static string helpers for null and empty checks, null-tolerant equality and conversion, URL
 * encoding, template filling, full-width padding and zero trimming or padding. The class is final
 * with a private constructor, and every method is private. The methods are independent, apart from
 * isEmpty, which the multi-argument checks and both URL encoders build on.
 */
package com.brirolor.serialcommunication.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

    private StringUtils() {

    }

    // <editor-fold desc="Null or Empty">

    /**
     * 判断字符串是否为null或空串
     *
     * @param s 待校验字符串
     * @return true: null或空串；false: 不为null且长度大于0
     */
    private static boolean isEmpty(final CharSequence s) {
        return (s == null || s.length() == 0);
    }

    /**
     * 判断字符串是否不为null和空串
     *
     * @param s 待校验字符串
     * @return true：s != null和“”；false：s ==null或“”
     */
    private static boolean isNotEmpty(CharSequence s) {
        return (s != null && s.length() > 0);
    }

    /**
     * 判断所给的所有字符串是否全为空串或者为null
     *
     * @param strings 字符串们
     * @return 全为null或“”标识：true:全是null或“”；false：存在至少一个非null且非空串
     */
    private static boolean isAllEmpty(CharSequence... strings) {
        // A null array and an empty array both return true.
        if (strings == null) {
            return true;
        }
        for (CharSequence single : strings) {
            if (!isEmpty(single)) {
                return false;
            }
        }
        return true;
    }
    /**
     * 判断所给字符串们中是否全为非null和非空串
     */
    private static boolean isAllNotEmpty(CharSequence... strings) {
        // A null array returns false, but an empty array returns true because the loop finds
        // nothing empty.
        if (strings == null) {
            return false;
        }
        for (CharSequence s : strings) {
            if (isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断所给字符串们中是否存在非null和非空串
     */
    private static boolean isAnyNotEmpty(CharSequence... strings) {
        // A null or empty array leaves allEmpty true, so the result is false.
        boolean allEmpty = true;
        if (strings != null) {
            for (CharSequence s : strings) {
                if (!isEmpty(s)) {
                    allEmpty = false;
                    break;
                }
            }
        }
        return !allEmpty;
    }

    /**
     * 判定是否为null或者全为空格
     *
     * @param s 待检验字符串 待校验字符串
     * @return 是否为null或全部空格，null或者全部空格时返回true，否则返回false
     */
    private static boolean isBlank(String s) {
        // trim only strips characters up to U+0020, so "\t " is blank but a string of ideographic
        // spaces (U+3000) is not.
        return (s == null || s.trim().length() == 0);
    }

    /**
     * 判断字符串是否全是空白字符
     *
     * @param s 待校验字符串
     * @return 是否全是空白字符，true：s为null或全是空白字符；false：不全是空白字符
     */
    private static boolean isAllWhitespace(String s) {
        if (s == null) {
            return true;
        }
        // Character.isWhitespace does accept U+3000, so a string of ideographic spaces passes here
        // though it fails isBlank; "" returns true.
        for (int i = 0, n = s.length(); i < n; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    // </editor-fold>

    // <editor-fold desc="equals">

    /**
     * 判断两字符串是否相等
     */
    private static boolean isEqual(String s1, String s2) {
        // The reference test covers two nulls, which count as equal. A single null is unequal,
        // because equals is only called on a non-null s1.
        return (s1 == s2) || (s1 != null && s1.equals(s2));
    }

    /**
     * 判断串s1、s2是否不等
     */
    private static boolean isNotEqual(String s1, String s2) {
        return !((s1 == s2) || (s1 != null && s1.equals(s2)));
    }

    // </editor-fold>

    //<editor-fold desc="toStringOrEmpty">
    /**
     * 转换对象为字符串，为null则返回空字符串
     */
    private static String toStringOrEmpty(Object obj) {
        if (obj == null) {
            return "";
        } else if (obj instanceof String) {
            // A String is returned as it is; every other non-null object goes through its own
            // toString.
            return (String) obj;
        }
        return obj.toString();
    }
    /**
     * 转换对象为字符串，为null则返回默认字符串
     */
    private static String toStringOrDefault(Object obj, String defaultIfFailed) {
        if (obj == null) {
            // Only null selects the default; an object whose toString gives "" still returns "".
            return defaultIfFailed;
        }
        return obj.toString();
    }
    // </editor-fold>

    // <editor-fold desc="Or">

    /**
     * 如果字符串为null或empty，则返回默认字符串
     */
    private static String defaultIfEmpty(String s, String defaultString) {
        // Only null and "" select the default; " " is kept.
        return s == null || s.length() == 0 ? defaultString : s;
    }

    // </editor-fold>

    // <editor-fold desc="Other">
    /**
     * 编码字符串为URL格式字符串
     *
     * @param string 待转换字符串
     * @return URL格式字符串
     */
    private static String encodeUrl(String string) {
        // getBytes uses the platform default charset, and the lengths match only when every char
        // encodes to one byte. Such strings, for example "a b&c" under UTF-8, come back unencoded,
        // spaces included. "中" (3 bytes for 1 char) is encoded to "%E4%B8%AD".
        if (isEmpty(string) || string.getBytes().length == string.length()) {
            return string;
        }
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
        }
    }

    /**
     * 编码字符串为URL格式字符串，失败则返回默认字符串
     *
     * @param string        待转换字符串
     * @param defaultString 默认字符串
     * @return URL字符串
     */
    private static String encodeUrlOrDefault(String string, String defaultString) {
        if (isEmpty(string) || string.getBytes().length == string.length()) {
            return string;
        }

        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The default is returned only when encoding throws UnsupportedEncodingException.
            return defaultString;
        }
    }
    // </editor-fold>

    // <editor-fold desc="特殊">

    /**
     * 判断是否含有中文
     */
    private static boolean containsChinese(String s) {
        boolean result = false;
        // Matches any single character from U+4E00 to U+9FA5, so one such character anywhere is
        // enough; null input throws from matcher.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            result = true;
        }
        return result;

    }

    /**
     * 替换多个占位符{*}
     *
     * @param template 模板
     * @param values   值们
     */
    private static String fillTemplate(String template, Object... values) {// format
        for (Object value : values) {
            // Each value replaces the leftmost brace pair that encloses at least one character, so
            // "{}" is never filled. fillTemplate("{a} to {b}", 1, 2) gives "1 to 2". Leftover
            // values are ignored, unmatched placeholders stay, and a null value throws from
            // toString. The value text is a replacement string, so "$" or "\\" in it has special
            // meaning.
            template = template.replaceFirst("\\{[^\\}]+\\}", value.toString());
        }
        return template;
    }

    /**
     * 用全角空白字符填充，以达到文字排版时来对齐的目的
     */
    private static String fullWidthSpaces(int number) {
        // Both branches build the same result of number U+3000 ideographic spaces. Counts below
        // 100 use string concatenation and larger counts a StringBuilder; zero or a negative count
        // gives "".
        if (number < 100) {
            String spaces = "";
            for (int i = 0; i < number; i++) {
                spaces += '　';
            }
            return spaces;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < number; i++) {
            buffer.append('　');
        }
        return buffer.toString();
    }

    /**
     * 去掉字符串前后零
     *
     * @param s 字符串
     * @return 去掉前后零的字符串
     */
    private static String trimZeros(String s) {
        // Leading zeros are removed first and then trailing ones, so "007.500" gives "7.5", "100"
        // gives "1" and "000" gives "".
        return s.replaceFirst("^0*", "").replaceAll("0+$", "");
    }

    /**
     * 零填充
     */
    private static String formatZeroPadded(int number, long digit) {
        // number is the width and digit the value, so formatZeroPadded(5, 42) builds "%05d" and
        // returns "00042"; a value wider than the width is not cut.
        String format = "%0" + number + "d";
        return String.format(format, digit);
    }
    // </editor-fold>
}
