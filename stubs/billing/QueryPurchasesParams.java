// Stand-in for Google Play's billing library (not served): a purchases query.
package billing;

/**
 * Which purchases to query: {@code a} is the product type ("subs").
 */
public final class QueryPurchasesParams {
    public final String a;

    QueryPurchasesParams(String productType) {
        this.a = productType;
    }

    public static final class Builder {
        public String a;

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(a);
        }
    }
}
