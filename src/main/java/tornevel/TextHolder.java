/*
 * Mutable holder for one string, so code holding the same instance can read or replace it.
 */
package tornevel;

public final class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
