/*
 * Keeps every other character, starting from the first.
 */
package fusion.mj.communal.utils.various;

/**
 * 字符串工具
 */
public class StrUtil {

    /**
     * @return 偶数下标（0, 2, 4 ...）上的字符
     */
    public static String getEvenStr(String str) {
        StringBuilder even = new StringBuilder();
        // "abcde" gives "ace"; an empty string gives an empty string.
        for (int i = 0; i < str.length(); i += 2) {
            even.append(str.charAt(i));
        }
        return even.toString();
    }
}
