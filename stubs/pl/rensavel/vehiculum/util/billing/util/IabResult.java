/*
 * Stand-in for the IabResult class of Google's in-app billing helper (the TrivialDrive sample
 * code that apps copy into their own util package; not on any registry): the outcome of a billing
 * operation, a response code (0 = OK) and a message.
 */
package pl.rensavel.vehiculum.util.billing.util;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
