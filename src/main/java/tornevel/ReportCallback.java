/*
 * Receives the displayed text of the reason the user picked in ReportDialog.
 */
package tornevel;

public interface ReportCallback {
    void onReport(String reason);
}
