/*
 * Declares a single boolean test that implementers evaluate on each call.
 */
package tornevel;

public interface Condition {
    boolean check();
}
