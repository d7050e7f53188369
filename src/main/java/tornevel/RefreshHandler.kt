package tornevel

/**
 * State-view binder of a fragment's loading layout that is also told when a load has completed.
 */
abstract class RefreshHandler : BaseViewHandler() {
    abstract fun onLoadingCompleted()
}
