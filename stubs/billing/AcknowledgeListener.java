// Stand-in for Google Play's billing library (not served): the acknowledge callback.
package billing;

/**
 * Told when a purchase has been acknowledged.
 */
public interface AcknowledgeListener {
    void onAcknowledged();
}
