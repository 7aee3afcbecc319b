/*
 * Boolean checks of a whole string against a regular expression; each pattern is built and
 * compiled on every call, and several splice length bounds into the pattern text. matches()
 * requires the entire input to fit, so a partial match returns false.
 */
package com.jalrarix.core.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用jdk正则表达式.对字符串正则匹配
 *
 */
public class RegexUtil {

    /**
     * 匹配字符串 组成为数字.不限制长度
     *
     * @param text
     * @return
     */
    public static boolean isNumber(String text) {
        // The star allows zero digits, so an empty string returns true, while a null text throws
        // from matcher.
        Pattern pattern = Pattern.compile("\\d*", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(text).matches();
    }

    /**
     * 匹配字符串 组成为数字.限制长度
     *
     * @param text
     * @return
     */
    public static boolean isNumberWithLen(String text, int len) {
        // For len 4 the pattern is \d{4}, so "1234" matches and "123" or "12345" do not.
        Pattern pattern = Pattern
                .compile("\\d{" + len + "}", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(text).matches();
    }

    /**
     * 匹配字符串 组成必须为字母、数字或下划线.不限制长度
     *
     * @param text
     * @return
     */
    public static boolean isCharacter(String text) {
        // Without the Unicode character class flag, \w covers only ASCII letters, digits and
        // underscore, and CASE_INSENSITIVE changes nothing here.
        Pattern pattern = Pattern.compile("\\w*", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(text).matches();
    }

    /**
     * 匹配字符串 组成必须为字母、数字或下划线.限制长度
     *
     * @param text
     * @return
     */
    public static boolean isCharacterWithLen(String text, int len) {
        Pattern pattern = Pattern
                .compile("\\w{" + len + "}", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(text).matches();
    }

    /**
     * 匹配字符串 由数字 字母组成.并且不小于 minLen,不大于 maxLen.
     *
     * @param text
     * @return
     */
    public static boolean isNumCharCombinationWithLen(String text, int minLen,
                                                      int maxLen) {
        // With minLen 6 and maxLen 16, "abc123" matches while "abc_12" fails, since underscore is
        // outside the class.
        Pattern pattern = Pattern.compile("[A-Za-z0-9]{" + minLen + ","
                + maxLen + "}", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(text).matches();
    }

    /**
     * 验证手机号码(11位数字)
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNumber(String mobiles) {

        // TextUtils.isEmpty also covers null, so both null and "" return false instead of
        // throwing.
        if (!TextUtils.isEmpty(mobiles)) {
            Pattern p = Pattern.compile("^\\d{11}$");
            Matcher m = p.matcher(mobiles);

            return m.matches();
        } else {
            return false;
        }
    }

    /**
     * 验证中文名字长度
     *
     * @param str
     * @param minlen
     * @param maxlen
     * @return
     */
    public static boolean isChineseLength(String str, int minlen, int maxlen) {
        // The range U+4E00 to U+9FA5 holds common CJK ideographs; with minlen 2 and maxlen 4, a
        // name of two to four such characters passes and any Latin letter makes it fail.
        String regEx = "[\\u4e00-\\u9fa5]{" + minlen + "," + maxlen + "}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }


}
