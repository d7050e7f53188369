/*
 * Empty abstract base type with no members, meant to be extended.
 */
package tornevel;

public abstract class BaseMarker {
}
