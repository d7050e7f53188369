// Stand-in for the old support library's android.support.v4.app.FragmentActivity (com.android.support,
// not on Maven Central). Glide 3.7.0 names it in its Glide.with(...) overloads and its
// RequestManagerRetriever, so it must be there to compile and load Glide; the app's activities are
// androidx ones and never this type.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
