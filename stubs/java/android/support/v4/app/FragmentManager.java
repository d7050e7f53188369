// Stand-in for the old support library's android.support.v4.app.FragmentManager (com.android.support,
// not on Maven Central), named by Glide 3.7.0's RequestManagerRetriever; never used by the app.
package android.support.v4.app;

public abstract class FragmentManager {
}
