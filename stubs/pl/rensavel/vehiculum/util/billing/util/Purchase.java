/*
 * Stand-in for the Purchase class of Google's in-app billing helper (copied sample code; not on
 * any registry): an order as Google Play reports it. Google Play is not here, so nothing in this
 * build creates one; the type is only named by the listeners and by BillingFlowHelper.
 */
package pl.rensavel.vehiculum.util.billing.util;

public class Purchase {

    String mSku;
    String mDeveloperPayload;
    String mOriginalJson;
    String mSignature;

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
