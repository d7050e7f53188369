/*
 * Runnable that hides a BitrateTipController's tip once its video has rendered; otherwise it does
 * nothing.
 */
package tornevel;

public final class HideTipTask implements Runnable {
    final BitrateTipController controller;

    public HideTipTask(BitrateTipController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.videoShow != null && controller.videoShow.hasRendered) {
            controller.hide();
        }
    }
}
