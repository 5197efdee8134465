/*
 * Generic callback that supplies a value of type R on demand, taking no inputs.
 */
package callbacks;

public interface Producer<R> {
    R produce();
}
