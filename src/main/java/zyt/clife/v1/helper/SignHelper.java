package zyt.clife.v1.helper;

import java.util.Map;
import java.util.SortedMap;

import zyt.clife.v1.utils.SecurityUtils;

/**
 * @描述:请求签名
 */
public class SignHelper {

    /**
     * 签名: 按参数顺序拼接 key=value, 以 & 相连, 末尾加 &key=密钥, 取小写 MD5
     *
     * @param params   参数(含 appkey, d, e), 按 key 排序
     * @param tokenKey 密钥(用户密码摘要, 未登录为空)
     */
    public static String sign(SortedMap<String, String> params, String tokenKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(tokenKey);
        return SecurityUtils.MD5Ex(text.toString(), "UTF-8");
    }
}
