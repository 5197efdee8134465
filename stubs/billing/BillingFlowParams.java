// Stand-in for Google Play's billing library (not served): a buy flow's parameters.
package billing;

import com.google.android.gms.internal.play_billing.e_2;

import java.util.ArrayList;

/**
 * What a buy flow buys: {@code e} the products with their offers, {@code d} the plan it replaces,
 * {@code b} and {@code c} the account and profile ids, {@code f} old SKU details.
 */
public final class BillingFlowParams {
    public boolean a;
    public String b;
    public String c;
    public SubscriptionUpdateParams d;
    public e_2 e;
    public ArrayList f;
    public boolean g;

    /** A product and the token of the offer bought. */
    public static final class ProductDetailsParams {
        public final ProductDetails a;
        public final String b;

        public ProductDetailsParams(Builder builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class Builder {
            public ProductDetails a;
            public String b;
        }
    }

    /** The old purchase's token, the external transaction id and the replacement modes. */
    public static final class SubscriptionUpdateParams {
        public String a;
        public String b;
        public int c;
        public int d;
    }
}
