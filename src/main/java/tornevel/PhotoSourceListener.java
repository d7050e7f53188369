package tornevel;

/** The choice made in a PhotoSourceDialog: its item index. */
public interface PhotoSourceListener {
    void onSourceSelected(int which);
}
