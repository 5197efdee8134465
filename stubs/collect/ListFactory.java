// Stand-in for a collections helper of the billing library (not served): makes lists.
package collect;

/**
 * Makes an ItemList.
 */
public final class ListFactory {
    private ListFactory() {
    }

    /** A list of the one item. */
    public static <E> ItemList<E> of(E item) {
        ItemList<E> list = new ItemList<>();
        list.add(item);
        return list;
    }
}
