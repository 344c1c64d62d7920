// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase, held as its JSON.
 */
public class h {
    public final JSONObject c;

    public h(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /**
     * The answer to a purchases query: the purchases and the result.
     */
    public static class a_2 {
        public final List<h> a;
        public final g b;

        public a_2(List<h> purchases, g result) {
            this.a = purchases;
            this.b = result;
        }
    }
}
