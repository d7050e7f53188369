/*
 * Holds the tuning values FpsSampler reads; these defaults apply when the remote stream config is
 * absent. Times are in milliseconds, compared against System.currentTimeMillis.
 */
package tornevel;

public final class SampleConfig {
    public int statsInterval = 10;
    public long cartonMaxTime = 2500L;
    public int cartonMaxCount = 2;
    public float sampleGoodNetRatio = 0.75f;
    public float sampleBadNetRatio = 0.5f;
    public float bandwidthGoodRatio = 0.8f;
    public float bandwidthBadRatio = 0.3f;
    public float smoothUpTotalFpsRatio = 0.9f;
    public float smoothDownTotalFpsRatio = 0.7f;
    public int smoothUpgradeCount = 20;
    public float smoothUpgradeMultiplier = 2.0f;
    public int smoothUpgradeMaxCount = 160;
    public long smoothWaterRestoreTime = 120000L;
    public int smoothDowngradeCount = 1;

    public SampleConfig() {
    }
}
