package net.dorrovel.cloudy.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些公用的方法，帮助系统，减少判空的代码
 * 提升适应性，不用再关心做的是string还是array
 * 减少每次的fornect循环
 */
public final class CommonUtils {
    /**
     * Accepts only positive integers without leading zeros: "1" and "3273" match, while "0",
     * "007", "-5" and " 12" do not.
     */
    private static Pattern numberPattern = Pattern.compile("^[1-9]\\d*$");
    /**去除字符字符串的前后空格
     * @param str 输入字符串
     * @return 字符串去除 首位空格
     */
    public static String trim(String str) {
        if (str == null) {
            // A null input is returned unchanged, not turned into "".
            return str;
        }
        return str.trim();
    }
    /**
     * @param str is null
     * @return 如果字符串为null或为空则返回true
     */
    public static boolean isNull(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        return false;
    }
    /**
     * 处理输入是一个数组的判null
     * @param strs 输入数组
     * @return 如果数组为null或为空则返回true
     */
    public static boolean isNull(String[] strs) {
        if (strs == null || strs.length == 0) {
            return true;
        }
        return false;
    }
    /**
     * 处理输入是一个数组的判null
     * @param ints 输入数组
     * @return 如果数组为null或为空则返回true
     */
    public static boolean isNull(int[] ints) {
        if (ints == null || ints.length == 0) {
            return true;
        }
        return false;
    }
    /**
     * 处理输入是一个集合的判null
     * @param list 输入集合
     * @return 如果集合为null或为空则返回true
     * @param <T> 需要判断的class
     */
    public static <T> boolean isNull(Collection<T> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }
    /**
     * 处理输入是一个数组的判null
     * @param strs 输入数组
     * @return 如果数组为null或为空则返回true
     * @param <T> 需要判null的class
     */
    public static <T> boolean isNull(T[] strs) {
        if (strs == null || strs.length == 0) {
            return true;
        }
        return false;
    }
    /**
     * 获取输入集合的第一个对象
     * @param ts the input collection
     * @return 第一个对象，集合为空时返回null
     * @param <T> the class
     */
    public static <T> T first(Collection<T> ts) {
        if (isNull(ts)) {
            return null;
        }
        // Which element counts as first depends on the collection's iteration order.
        return ts.iterator().next();
    }
    /**
     * 获取输入数组的第一个对象
     * @param ts the input array
     * @return 第一个对象，数组为空时返回null
     * @param <T> the class
     */
    public static <T> T first(T[] ts) {
        if (isNull(ts)) {
            return null;
        }
        return ts[0];
    }
    /**
     * 判断一个数组是否包含一个对象
     * @param strs the input array
     * @param value 需要比较的对象
     * @return 包含则返回true
     * @param <T> the input class
     */
    public static <T> boolean isEqualsContain(T[] strs, T value) {
        if (strs == null) {
            return false;
        }
        for (T t : strs) {
            // A null value never matches, even if the array holds a null element.
            if (value == null || t == null) {
                continue;
            }
            if (t.equals(value)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 判断一个集合是否包含一个对象
     * @param strs the input collection
     * @param value 需要比较的对象
     * @return 包含则返回true
     * @param <T> the input class
     */
    public static <T> boolean isEqualsContain(Collection<T> strs, T value) {
        if (strs == null) {
            return false;
        }
        for (T t : strs) {
            if (value == null || t == null) {
                continue;
            }
            if (t.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按照,分割数组类对象
     * @param ts the input array
     * @return 返回值用,分割的字符串
     * @param <T> the input class
     */
    public static <T> String format(T[] ts) {
        return format(ts, ",");
    }
    /**
     * 按照split分割数组类对象
     * @param ts the input array
     * @param split 分割的字符串
     * @return 返回值用split分割的字符串
     * @param <T> the input class
     */
    public static <T> String format(T[] ts, String split) {
        // Precondition: ts and each element must be non-null, because toString is called on every
        // element. For example, {1,2,3} with "-" gives "1-2-3".
        StringBuffer sb = new StringBuffer();
        int index = 0;
        for (T t : ts) {
            // The separator is skipped before the first element, so the result has no leading or
            // trailing split.
            sb.append((index++ == 0) ? "" : split)
            .append(t.toString());
        }
        return sb.toString();
    }
    /**
     * 退数组转成集合
     * @param ts input
     * @return List
     * @param <T> class
     */
    public static <T> List<T> asList(T[] ts) {
        List<T> result = new ArrayList<T>();
        if (ts == null) {
            return result;
        }
        for (T t : ts) {
            result.add(t);
        }
        return result;
    }
    /**
     * 迭代集合，移除null对象
     * @param ts 需要处理的对象
     * @return 处理过的结果
     * @param <T> 需要处理的集合类
     */
    public static <T> List<T> removeNull(List<T> ts) {
        if (isNull(ts)) {
            return ts;
        }
        // Removes elements in place through the iterator. The list must support Iterator.remove; a
        // fixed-size list such as Arrays.asList throws.
        Iterator<T> it = ts.iterator();
        while (it.hasNext()) {
            T next = it.next();
            if (next == null) {
                it.remove();
            }
        }
        return ts;
    }
    /**
     * 迭代数组，查看是否以pattern 开头
     * @param strs 目标数组
     * @param pattern 希望以pattern开头 
     * @return 任一元素以pattern开头则会返回true
     */
    public static boolean isStartWith(String[] strs, String pattern) {
        if (isNull(strs) || isNull(pattern)) {
            return false;
        }
        // The elements themselves must be non-null. Only the array and the pattern are checked.
        for (String string : strs) {
            if (string.startsWith(pattern)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 返回被检测数组和原数组一致的第一个值
     * @param <T> 检测的类型
     * @param ts 检测数组
     * @param t 被检测的对象
     * @return 返回第一个符合的key
     */
    public static <T> int getIndex(T[] ts, T t) {
        for (int i = 0; i < ts.length; i++) {
            // t must be non-null. Null elements are allowed, since equals(null) is false for them.
            if (t.equals(ts[i])) {
                return i;
            }
        }
        return -1;
    }
    /**
     * 输入是不是类似数字的string 1或者3273
     * @param str 检测pattern的字符串
     * @return 如果是数字则返回true
     */
    public static boolean isNumber(String str) {
        if (isNull(str)) {
            return false;
        }
        Matcher m = numberPattern.matcher(str);
        // matches() succeeds only when the whole string matches, with no trailing line break.
        return m.matches();
    }
    /**
     * 接受一个数字返回，不匹配返回0
     * @param str 检测pattern的字符串
     * @return 传入的数是数字则返回输入的字符串对应的数字，否则返回0
     */
    public static int getNumber(String str) {
        // Any digit string longer than int range still matches the pattern, so parseInt throws
        // NumberFormatException for it (e.g. "3000000000"). It does not return 0.
        if (isNumber(str)) {
            return Integer.parseInt(str);
        }
        return 0;
    }
    /**杀掉字符串，保证字符串能做判断
     * @param str 原字符串
     * @return 如果是null返回的是 “”
     */
    public static String killNull(String str) {
        if (isNull(str)) {
            return "";
        }
        // A whitespace-only string comes back as "", so callers can compare the result directly.
        return str.trim();
    }
}
