/*
 * Generic callback that merges two inputs, of any two types, into one result.
 */
package callbacks;

public interface Combiner<P1, P2, R> {
    R combine(P1 p1, P2 p2);
}
