/*
 * Plain mutable record of an asset's kind, pixel size, label, URLs and duration.
 */
package tornevel;

public final class AssetInfo extends BaseMessage {
    public int kind;
    public int width;
    public int height;
    public String label;
    public String url;
    public String iconUrl;
    public int durationMs;
}
