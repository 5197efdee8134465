// Stand-in for Google Play's billing library (not served): the listener of a query.
package n2;

import java.util.List;

/**
 * Told the items a query found (purchases, or products).
 */
public interface h_2 {
    void a(List list);
}
