/*
 * Wraps the BillingService calls and reports each outcome to a listener before the call returns.
 * startSetup checks billing support; queryInventoryAsync parses every owned purchase into an
 * Inventory. launchPurchaseFlow stores the request code and listener, then opens the buy screen.
 * The hosting activity must later pass its onActivityResult arguments to handleActivityResult,
 * which matches the request code and answers the stored listener. readPurchase is the parse step
 * that both paths share, and dispose drops the listener so later replies are refused.
 */
package synetra.com.inapppurchaselib.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

/** Talks to the store's billing service. Listeners are called at once. */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    boolean mDebugLog = false;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener {}

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(BillingService.isBillingSupported()
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing unavailable."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
        try {
            // One malformed entry ends the loop, so the listener gets the error result together
            // with the purchases parsed before it; a repeated SKU keeps the later purchase.
            for (String purchaseData : BillingService.owned) {
                Purchase purchase = readPurchase(purchaseData);
                inv.purchases.put(purchase.getSku(), purchase);
            }
        } catch (IabException e) {
            result = e.getResult();
        }
        listener.onQueryInventoryFinished(result, inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // These two fields are the only link to handleActivityResult; a second launch before the
        // reply replaces them, so only the latest listener is answered.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(BillingService.getBuyIntent(sku, extraData), requestCode);
    }

    /** Hands the buy screen's answer to the purchase listener. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller handle other requests itself; before any launch, or
        // after dispose, the listener is null, so every reply is refused.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // This default covers every reply not handled below, such as RESULT_OK with no
        // INAPP_PURCHASE_DATA: the listener then gets "Purchase failed." with a null purchase.
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase failed.");
        Purchase purchase = null;
        try {
            if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
            } else if (resultCode == Activity.RESULT_OK && purchaseData != null) {
                purchase = readPurchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            }
        } catch (IabException e) {
            result = e.getResult();
        }
        if (mDebugLog) Log.d("IabHelper", "Purchase finished: " + result.getMessage());
        mPurchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void dispose() {
        mPurchaseListener = null;
    }

    /**
     * Turns a JSONException into an IabException carrying response 6, so callers need to catch
     * only one type and can read its IabResult.
     */
    Purchase readPurchase(String purchaseData) throws IabException {
        try {
            return new Purchase(purchaseData);
        } catch (JSONException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data.", e);
        }
    }
}
