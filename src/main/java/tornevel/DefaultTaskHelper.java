package tornevel;

/** The TaskHelper each BaseHelper gets. */
public class DefaultTaskHelper implements TaskHelper {
}
