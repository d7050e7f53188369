/*
 * Two public static settings: an on switch and a one-element id array.
 */
package tornevel;

public final class Flags {
    public static boolean enabled = true;
    public static int[] ids = {1};
}
