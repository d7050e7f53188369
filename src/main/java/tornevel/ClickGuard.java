package tornevel;

/** While set on a ConfirmDialog button, a click on it runs onClick and does not dismiss the dialog. */
public interface ClickGuard {
    void onClick();
}
