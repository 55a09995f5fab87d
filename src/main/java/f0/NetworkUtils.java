package f0;

import android.content.Context;
import android.net.ConnectivityManager;

import d0.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {

    /**
     * Keyed by the screen's Context with one listener each; unregister removes the entry so the
     * map stops holding that screen.
     */
    private static final Map<Context, ConnectivityManager.NetworkCallback> LISTENERS = new HashMap<>();

    /**
     * Drops the network listener held for that screen, if any.
     */
    public static void unregister(Context context) {
        ConnectivityManager.NetworkCallback listener = LISTENERS.remove(context);
        if (listener != null) {
            ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .unregisterNetworkCallback(listener);
        }
    }

    /**
     * @return true when the system has an HTTP proxy host set
     */
    public static boolean isProxyEnabled(Context context) {
        // Reads only the JVM http.proxyHost property, and the context is unused. An empty host
        // counts as no proxy.
        return !StringUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
