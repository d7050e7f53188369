package tornevel

import com.ixvivel.android.common.base.BaseActivity

/**
 * Host activity of the standalone app, which pages between its tabs. The SDK shows HomeFragment
 * in SdkMainActivity instead, so no subclass of this exists here.
 */
abstract class MainActivity : BaseActivity() {
    abstract fun setPager()
}
