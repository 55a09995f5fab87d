package f0;

import org.xutils.common.Callback;

/**
 * Runs the xUtils requests of a screen and reports them to its NetCallback.
 */
public class Downloader {

    private final NetCallback callback;
    private Callback.Cancelable request;

    public Downloader(NetCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels the request under way, if any.
     */
    public void cancel() {
        // A second call does nothing, since the field is cleared after the first.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
