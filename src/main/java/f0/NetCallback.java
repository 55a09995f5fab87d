/*
 * Receives the success or the failure outcome of a network request.
 */
package f0;

public interface NetCallback {

    void onNetSuccess(SuccessResponse response);

    void onNetError(ErrorResponse error);
}
