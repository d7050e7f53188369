/*
 * Drives loading of the hot host list. invoke creates the API source and fetches the top banners
 * and page 1, so it must run before refresh or loadMore. refresh restarts at page 1 and refetches
 * banners only when more than five minutes have passed since the last banner load. The page
 * counter moves only through onPageAdvanced.
 */
package tornevel;

public final class HostListController extends BaseMarker implements HostListContract.HostListView {

    private final HostListContract.HostListPresenter presenter;
    private UserChannelApi source;
    private long lastLoadTime = 0L;
    /**
     * Pages are counted from 1.
     */
    private int page = 1;

    public HostListController(HostListContract.HostListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke() {
        // 首次加载
        this.source = new UserChannelApi();
        startLoad();
        requestPage();
        LaunchTimer.markMainDrawn();
    }

    private void startLoad() {
        lastLoadTime = System.currentTimeMillis();
        source.fetchTopBanners();
    }

    private void requestPage() {
        source.getHotUsers(page);
    }

    @Override
    public final void refresh() {
        page = 1;
        // 距上次加载超过5min,重新加载
        if (System.currentTimeMillis() - lastLoadTime > 300000L) {
            startLoad();
        }
        requestPage();
        LaunchTimer.startRefresh();
    }

    @Override
    public final void loadMore() {
        requestPage();
    }

    @Override
    public final void onPageAdvanced() {
        page++;
    }
}
