/*
 * Guards run so that execute starts it once: state 0 moves to 1 and runs, state 1 ignores the
 * call, and state 2 runs the optional task.
 */
package tornevel;

public abstract class StatefulRunnable implements Runnable {

    private Runnable task;
    public byte state = 0;

    public final void execute() {
        switch (state) {
            case 0:
                state = 1;
                run();
                return;
            case 1:
                return;
            case 2:
                finish();
                break;
        }
    }

    private void finish() {
        if (task != null)
            task.run();
        state = 2;
    }
}
