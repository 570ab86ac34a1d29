/*
 * Only the decrypting half is here, and it swallows every failure.
 */
package fusion.mj.communal.utils.encode;

import android.util.Base64;

import fusion.mj.communal.utils.various.FLogger;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数的加解密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节，密文以 Base64 传输
 */
public class Encryption {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * @param data Base64 密文
     * @param key  密钥（Request 由 ts 生成的 32 位字符串）
     * @return 明文，解不开时为空串
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES takes only 16, 24 or 32 key bytes, so a key of another UTF-8 length throws and
            // ends in the empty result.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), UTF_8);
        } catch (Exception e) {
            FLogger.Ex("f_http", e);
            // An empty plaintext and a failure look the same to the caller.
            return "";
        }
    }
}
