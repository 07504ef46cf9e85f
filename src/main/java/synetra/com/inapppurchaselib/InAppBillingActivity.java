/*
 * Runs one in-app purchase for a single item and then closes, returning RESULT_OK when the item is
 * already owned or has just been bought. onCreate reads the SKU and public key from the launching
 * intent and starts IabHelper setup. A successful setup triggers an inventory query, which either
 * finishes at once or launches the purchase flow. The flow's result arrives in onActivityResult,
 * which hands it to the helper so the purchase listener runs. All callbacks share iabHelper, which
 * onDestroy nulls, so each callback checks it before use.
 */
package synetra.com.inapppurchaselib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import synetra.com.inapppurchaselib.iab.IabHelper;
import synetra.com.inapppurchaselib.iab.IabResult;
import synetra.com.inapppurchaselib.iab.Inventory;
import synetra.com.inapppurchaselib.iab.Purchase;

public class InAppBillingActivity extends AppCompatActivity {

    private String logTag = "InAppBilling";
    /**
     * Static, so the values outlive this instance; readIntentExtras overwrites both on every
     * onCreate.
     */
    private static String itemSku = "";
    private static String base64PublicKey = "";

    private IabHelper iabHelper;
    IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            // The inventory query is started only from here, so it never runs before setup has
            // succeeded.
            if (result.isSuccess()){
                if (iabHelper != null){
                    Log.d(logTag, "Setup In App Billing Success!");
                    iabHelper.queryInventoryAsync(queryInventoryListener);
                }
            }else{
                Log.d(logTag, "Setup In App Billing Fail!");
            }

        }
    };

    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (iabHelper != null) {
                if (result.isFailure()) {
                    Log.d(logTag, "Fail to query inventory: " + result.getMessage());
                } else {
                    Log.d(logTag, "Query inventory was successful.");
                    // getPurchase yields null when the inventory holds no purchase for this SKU,
                    // which is what decides between finishing and buying.
                    Purchase purchase = inv.getPurchase(itemSku);
                    if (purchase != null){
                        Log.i(logTag, "Purchase existed consume now!");
                        finishWithResult();
                    }else{
                        Log.d(logTag, "Purchase new item");
                        // The purchase flow's outcome comes back through onActivityResult, where
                        // handleActivityResult routes it to purchaseFinishedListener.
                        iabHelper.launchPurchaseFlow(InAppBillingActivity.this, itemSku, 10001, purchaseFinishedListener, "");
                    }
                }
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A null helper means onDestroy has already disposed it, so the activity only closes.
            if (iabHelper == null){
                finish();
            }else{
                if (result.isFailure()) {
                    Log.d(logTag, "Error purchase finish listener: " + result.getMessage());
                    finish();
                }else {
                    if (!verifyPurchase(purchase)) {
                        Log.d(logTag, "Error purchasing. Authenticity verification failed. " + result.getMessage());
                        finish();
                    }else{
                        if (purchase.getSku().equals(itemSku)){
                            Log.d(logTag, "Consume purchase");
                            finishWithResult();
                        }
                    }
                }
            }

        }
    };

    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    };

    private void readIntentExtras(){
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; onCreate rejects both null and empty
        // values.
        itemSku = intent.getStringExtra("ITEM_SKU_EXTRA");

        base64PublicKey = intent.getStringExtra("BASE64_PUBLISH_KEY_EXTRA");
    }

    private void finishWithResult(){
        // Only success sets a result; paths that call finish() alone leave the default
        // RESULT_CANCELED for the caller.
        setResult(RESULT_OK, null);
        finish();
    }

    boolean verifyPurchase(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + intent);
        if (iabHelper == null) {
            finish();
            return;
        }
        // A false return means the helper did not consume this request, so it falls through to the
        // normal activity handling.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        else {
            Log.d(logTag, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();

        // With either value missing, no helper is created, so onDestroy finds iabHelper null and
        // skips dispose.
        if (TextUtils.isEmpty(itemSku) || TextUtils.isEmpty(base64PublicKey)){
            Log.d(logTag, "Error get item_sku and base_publish_key!");
            finish();
        }else{

            // prepare for InApp Billing Purchase
            iabHelper = new IabHelper(this, base64PublicKey);
            iabHelper.enableDebugLogging(true);
            iabHelper.startSetup(setupListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (iabHelper != null){
            // Nulling after dispose makes any callback that arrives later take its null-helper
            // branch.
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
