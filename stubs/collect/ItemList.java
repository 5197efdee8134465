// Stand-in for a collections helper of the billing library (not served): a list.
package collect;

import java.util.ArrayList;

/**
 * A plain list.
 */
public class ItemList<E> extends ArrayList<E> {
}
