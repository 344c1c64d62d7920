/*
 * Supplies SKU lists by product type: "inapp" gives the single remove_ads_v1 entry, any other type
 * an empty list.
 */
package app.billing;

import java.util.Arrays;
import java.util.List;

public final class SkuLists {

    public static final String[] adFreeSkus = {
            "remove_ads_v1"
    };

    public static final String[] noSkus = {
    };

    /**
     * A null type throws NullPointerException.
     */
    public static List<String> skusForType(String skuType) {
        if (skuType.equals("inapp")) {
            return Arrays.asList(adFreeSkus);
        }

        return Arrays.asList(noSkus);
    }
}
