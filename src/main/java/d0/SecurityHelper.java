package d0;

import android.content.Context;

/**
 * Decodes nothing, by design: it holds no key, so a hidden value stays hidden and nothing stands in
 * its place. decrypt of what it can't decode gives nothing (null); without a key, encrypt gives
 * nothing either.
 */
public class SecurityHelper {

    private static SecurityHelper instance;

    /**
     * Created on first call and shared by the whole process. The context is unused, and
     * synchronized prevents two threads creating two instances.
     */
    public static synchronized SecurityHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityHelper();
        }
        return instance;
    }

    public String decrypt(String cipherText) {
        return null;
    }

    public String encrypt(String plainText) {
        return null;
    }
}
