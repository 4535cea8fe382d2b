/*
 * Static checks that classify strings used in ad templates: template field references, text,
 * dimension values, numbers, booleans, resource and local-data references, URLs, deeplinks and
 * package names. Each check returns false for a null or empty string before doing anything else.
 * Most then build a regex and call matches(), so the whole string must fit the pattern, not just a
 * part of it. A few only test a fixed prefix, and isMatchUrl hands the value to Android's URLUtil.
 * The class holds no mutable state, only precompiled public patterns.
 */
package com.miui.zeus.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AD通用的正则匹配工具类。
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isMatchTemplateCommonValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Accepts "adInfos", a decimal index in brackets, a colon and a word-character field,
            // e.g. "adInfos[0]:title"; "adInfos[0]:main title" fails because \w excludes spaces.
            Pattern pattern = Pattern.compile("(adInfos)\\[([0-9]+)\\]:\\w+");
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        }
        return false;
    }

    /**
     * @param value
     * @return 判断一个字符串是否是一个文本信息
     */
    public static boolean isMatchTextValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // \w covers ASCII letters, digits and underscore, so "ad_1" passes and "ad-1" fails.
            Pattern pattern = Pattern.compile("[\\w]+");
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        }
        return false;
    }

    /**
     * @param value
     * @return 判断一个字符串是否是一个尺寸信息
     */
    public static boolean isMatchDimens(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Accepts the two layout keywords or digits followed by a unit, e.g. "16dp" or "50%";
            // "1.5dp" fails because no decimal point is allowed.
            Pattern pattern = Pattern.compile("(match_parent)|(wrap_content)|(\\d*dp)|(\\d*sp)|(\\d*px)|(\\d*%)");
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        }
        return false;
    }

    /**
     * 判断字符串是否是Float型，是true，否则false
     * 
     * @param value
     * @return 判断一个字符串是否是一个浮点类型
     */
    public static boolean isMatchFloatValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Digits are required on both sides, so "1" and ".5" fail.
            Pattern p = Pattern.compile("\\d+(.)\\d+");
            Matcher m = p.matcher(value);
            return m.matches();
        }
        return false;
    }

    /**
     * 判断字符串是否是Boolean型，是true，否则false
     * 
     * @param value
     * @return 判断一个字符串是否是一个布尔类型
     */
    public static boolean isMatchBooleanValule(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Case-sensitive, so "True" fails.
            Pattern p = Pattern.compile("(true)|(false)");
            Matcher m = p.matcher(value);
            return m.matches();
        }
        return false;
    }

    /**
     * 判断字符串是否是Integer型，是true，否则false
     * 
     * @param value
     * @return 判断一个字符串是否是一个整型
     */
    public static boolean isMatchIntValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // No sign and no length limit: "-3" fails, while a 20-digit string still passes.
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(value);
            return m.matches();
        }
        return false;
    }
    
    /**
     * 通过指定的正则表达式来判断，需要判判断的字符串是否满足当前的正则表达式
     * 
     * @param value 对应的值
     * @param pattern 指定的正则表达式
     * @return 满足正则表达式返回true，否则false
     */
    public static boolean isMatchByPattern(String value, Pattern pattern){
        // The caller supplies and can reuse a compiled pattern; the match must still cover the
        // whole value.
        if(TextUtils.isEmpty(value) || pattern == null){
            return false;
        }
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * 判断字符串是否是String型，是true，否则false
     * 
     * @param value
     * @return 判断一个字符串是否是一个String类型
     */
    public static boolean isMatchStringValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Letters and underscore only, so "title" passes and "title2" fails.
            Pattern p = Pattern.compile("[a-zA-Z_]+");
            Matcher m = p.matcher(value);
            return m.matches();
        }
        return false;
    }

    public static boolean isMatchIdReference(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Only the prefix is checked, so "@id/" with nothing after it also passes.
            return value.startsWith("@+id/") || value.startsWith("@id/");
        }
        return false;
    }

    public static boolean isMatchJsonDate(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Prefix test only; whatever follows "@JsonData:" is not checked.
            return value.startsWith("@JsonData:");
        }
        return false;
    }

    public static boolean isMatchLocalStringSources(String value) {
        if (!TextUtils.isEmpty(value)) {
            // For example "@string/app_name" passes, while "@string/" alone fails because at least
            // one word character is needed.
            Pattern p = Pattern.compile("^(@string/)[\\w]+");
            Matcher m = p.matcher(value);
            return m.matches();
        }
        return false;
    }

    
    private static Pattern HTTP_PATTEN =  Pattern.compile("^http[s]?://([\\w-]+\\.)+[\\w-]+(/[\\w\\-\\./?%&=]*)?$");

    public static boolean isMatchUrl(String value) {
        return URLUtil.isNetworkUrl(value);
    }
    
    
    
    public static boolean isMatchSdCardImage(String value) {
        if (!TextUtils.isEmpty(value)) {
            Pattern p = Pattern.compile("(^/([a-z]|[A-Z]|\\d)+)+/([a-z]|[A-Z]|\\d)*(.jpg)$");
            Matcher m = p.matcher(value);
            return m.matches();
        }
        return false;
    }
    
    
    /**
     * Any word characters may follow '#', so "#FF0000" matches, and so does "#zz".
     */
    public static Pattern COLOR_PATTERN_SOURCES = Pattern.compile("(^#)(\\w)+");
    public static Pattern ANDROID_COLOR_PATTERN = Pattern.compile("^(@android:color/)[\\w]+");
    
    public static Pattern DEEPLINK_PATTEN = Pattern.compile("^[a-z0-9]+://[\\w]+([\\w\\-\\./?%&=]*)?$");
    
    public static boolean isMatchDeeplink(String value){
        if(!TextUtils.isEmpty(value)){
            return DEEPLINK_PATTEN.matcher(value).matches();
        }
        
        return false;
    }
    
    public static boolean isMatchLocalDrawable(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Prefix test only; the drawable name after it is not checked.
            return value.startsWith("@LocalData:@drawable/");
        }
        return false;
    }

    public static boolean isMatchPackageName(String value){
        if(!TextUtils.isEmpty(value)){
            // Needs two letter-only segments joined by a dot at the start, then accepts anything:
            // "com.example" and "com.example.app" pass, "com" and "com.1a" fail.
            return Pattern.compile("^([a-zA-Z]+[.][a-zA-Z]+)[.]*.*").matcher(value).matches();
        }
        return false;
    }

}
