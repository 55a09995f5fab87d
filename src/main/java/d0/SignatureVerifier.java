package d0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Compares the SHA-256 digest (hex) of the app's signing certificate with the expected value.
 */
public class SignatureVerifier {

    private final Context context;
    private final String expected;

    public SignatureVerifier(Context context, String expected) {
        this.context = context;
        this.expected = expected;
    }

    /**
     * @return false when there is no expected value, no signature, or the digests differ
     */
    @SuppressWarnings("deprecation")
    public boolean verify() {
        // A null or empty expected value always fails, so an unset value never passes.
        if (StringUtils.isEmpty(expected)) {
            return false;
        }
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            // Only the first signer is checked. Each digest byte becomes two uppercase hex digits,
            // so 32 bytes give 64 characters, and the comparison ignores case.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString().equalsIgnoreCase(expected);
        } catch (Exception e) {
            return false;
        }
    }
}
