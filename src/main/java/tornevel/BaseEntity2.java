/*
 * Declares an empty abstract base type with no fields or methods of its own.
 */
package tornevel;

public abstract class BaseEntity2 {
}
