// Stand-in for Google Play's billing library (not served): what to acknowledge.
package billing;

/**
 * The purchase to acknowledge: {@code a} is its token.
 */
public final class AcknowledgePurchaseParams {
    public String a;
}
