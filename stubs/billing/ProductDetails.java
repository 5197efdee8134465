// Stand-in for Google Play's billing library (not served): a product on sale.
package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product with one offer: {@code b} its JSON, {@code c} its id, {@code d} its type,
 * {@code g} and {@code h} its (empty) details token and document id.
 */
public final class ProductDetails {
    public final JSONObject b = new JSONObject();
    public final String c;
    public final String d;
    public final String g = "";
    public final String h = "";
    public final String offerToken;
    public final String formattedPrice;

    public ProductDetails(String productId, String productType, String offerToken, String formattedPrice) throws JSONException {
        this.c = productId;
        this.d = productType;
        this.offerToken = offerToken;
        this.formattedPrice = formattedPrice;
        b.put("productId", productId).put("type", productType);
    }

    /** The one-time offer; a subscription has none. */
    public final OneTimeOffer a() {
        // Null here even for one-time products, unlike the real library.
        return null;
    }

    /** A one-time offer: {@code a} is its token. */
    public static final class OneTimeOffer {
        public String a;
    }
}
