package tornevel;

/** While set on a ConfirmDialog button, a click on it does not dismiss the dialog. */
public interface ClickGuard {
}
