// Stand-in for Google Play's billing library (not served): the bound billing service.
package billing;

/**
 * Holds the bound billing service; the stand-in's is always bound.
 */
public final class ServiceHolder {
    public final Object service = new Object();
}
