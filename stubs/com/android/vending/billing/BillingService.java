// Stand-in for the store's in-app billing service, which is not rebuilt here.
// It answers unpaid: nothing is owned unless a test adds purchase data to owned.
package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingService {
    /** Purchase data (JSON) of owned items. */
    public static final List<String> owned = new ArrayList<>();

    public static boolean isBillingSupported() {
        // Always true here, whereas a real store reports false where billing is unavailable, so
        // startSetup never reaches its error result under this stub.
        return true;
    }

    /** The buy screen; it answers RESULT_OK with INAPP_PURCHASE_DATA. */
    public static Intent getBuyIntent(String sku, String developerPayload) {
        return new Intent("BUY").putExtra("sku", sku).putExtra("developerPayload", developerPayload);
    }
}
