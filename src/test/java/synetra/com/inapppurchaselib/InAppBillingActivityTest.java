/*
 * Robolectric tests drive InAppBillingActivity through creation and a simulated reply from the buy
 * screen. The static owned list of the BillingService stub controls what the user already owns.
 * Each test checks that the activity finishes without launching anything more and with the
 * expected result code.
 */
package synetra.com.inapppurchaselib;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingActivityTest {
    /**
     * Minimal purchase data: only productId, which is the one field Purchase requires.
     */
    static final String GOLD = "{\"productId\":\"gold\"}";

    InAppBillingActivity start(String sku, String key) {
        Intent intent = new Intent().putExtra("ITEM_SKU_EXTRA", sku).putExtra("BASE64_PUBLISH_KEY_EXTRA", key);
        return Robolectric.buildActivity(InAppBillingActivity.class, intent).create().get();
    }

    InAppBillingActivity buyAndReply(int resultCode, String purchaseData) {
        InAppBillingActivity activity = start("gold", "key");
        // The activity must have opened the buy screen during create, with request code 10001 and
        // SKU "gold".
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("gold", buy.getStringExtra("sku"));
        // Delivers the reply through onActivityResult as if the buy screen had answered with this
        // code and data.
        shadowOf(activity).receiveResult(buy, resultCode, new Intent().putExtra("INAPP_PURCHASE_DATA", purchaseData));
        return activity;
    }

    void assertFinished(InAppBillingActivity activity, int resultCode) {
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void buysItemNotOwned() {
        assertFinished(buyAndReply(RESULT_OK, GOLD), RESULT_OK);
    }

    @Test
    public void ownedItemFinishesAtOnce() {
        // Purchase data must be in place before create, which reads the inventory; the static list
        // is cleared straight after so it cannot leak into other tests.
        BillingService.owned.add(GOLD);
        InAppBillingActivity activity = start("gold", "key");
        BillingService.owned.clear();
        assertFinished(activity, RESULT_OK);
    }

    @Test
    public void emptySkuOrKeyFinishesAtOnce() {
        assertFinished(start("", "key"), RESULT_CANCELED);
        assertFinished(start("gold", null), RESULT_CANCELED);
    }

    @Test
    public void failedBuyFinishesWithoutResult() {
        assertFinished(buyAndReply(RESULT_CANCELED, null), RESULT_CANCELED);
        // Unparseable data with RESULT_OK fails in readPurchase, so this ends the same way as a
        // cancel.
        assertFinished(buyAndReply(RESULT_OK, "not json"), RESULT_CANCELED);
    }
}
