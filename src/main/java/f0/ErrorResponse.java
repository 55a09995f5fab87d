/*
 * Empty failure type given to NetCallback.onNetError; it has no fields.
 */
package f0;

public class ErrorResponse {
}
