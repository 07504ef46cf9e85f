/*
 * Wraps an IabResult in a checked exception so billing failures can be thrown, either built from
 * an existing result or from a response code and message. Every constructor funnels into the
 * result-and-cause one, which uses the result's message as the exception message.
 */
package synetra.com.inapppurchaselib.iab;

/**
 * Exception thrown when something goes wrong with in-app billing.
 * An IABException has associated with it the IABResult (an error).
 * To determine what the error was, use the {@link #getResult()} method.
 */
public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The result's message becomes the exception message, so getMessage() matches
        // getResult().getMessage().
        super(r.getMessage(), cause);
        result = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IABResult (error) that this exception signals. */
    public IabResult getResult() { return result; }
};
