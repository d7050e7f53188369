/*
 * Plain mutable record of an item's name, amount and index, plus inherited fields.
 */
package tornevel;

public final class ItemInfo extends BaseMessage {
    public String name;
    public int amount;
    public int index;
}
