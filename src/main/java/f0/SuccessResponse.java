/*
 * Empty success type given to NetCallback.onNetSuccess; it has no fields.
 */
package f0;

public class SuccessResponse {
}
