/*
 * Parses one purchase JSON string when constructed, keeping its productId as the SKU and its
 * developer payload.
 */
package synetra.com.inapppurchaselib.iab;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, read from the store's purchase data (JSON). */
public class Purchase {
    String sku;
    String developerPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // getString throws JSONException when productId is missing, which readPurchase turns into
        // an error result, while optString does not throw when developerPayload is absent.
        sku = o.getString("productId");
        developerPayload = o.optString("developerPayload");
    }

    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
}
