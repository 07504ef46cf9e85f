/*
 * Pairs a billing response code with a message; only code 0 counts as success, so a user cancel
 * (1) is a failure.
 */
package synetra.com.inapppurchaselib.iab;

/** The result of an in-app billing operation. */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
