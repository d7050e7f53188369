// Stand-in for the old support library's android.support.v4.app.Fragment (com.android.support, not
// on Maven Central). Glide 3.7.0 names it in Glide.with(...) and its SupportRequestManagerFragment
// extends it; the app's fragments are androidx ones and never this type.
package android.support.v4.app;

public class Fragment {
}
