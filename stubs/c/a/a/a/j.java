// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKU details, held as their JSON.
 */
public class j {
    public final JSONObject b;

    public j(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    public String a() {
        return b.optString("productId");
    }
}
