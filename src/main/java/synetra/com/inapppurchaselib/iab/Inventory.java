/*
 * Holds owned purchases keyed by SKU; IabHelper fills the package-private map directly, so each
 * SKU keeps one purchase.
 */
package synetra.com.inapppurchaselib.iab;

import java.util.HashMap;
import java.util.Map;

/** The items the user owns, by SKU. */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<>();

    /** Returns the purchase of the item, or null when it is not owned. */
    public Purchase getPurchase(String sku) { return purchases.get(sku); }
}
