// Stand-in for Google Play's billing library (not served): the acknowledge timeout.
package billing;

/**
 * What runs when an acknowledgement times out; the stand-in's calls finish at once and never
 * time out, so it does nothing.
 */
public final class AcknowledgeFallback implements Runnable {
    public AcknowledgeFallback(BillingClientImpl client, int unused, AcknowledgeListener listener) {
    }

    @Override
    public void run() {
    }
}
