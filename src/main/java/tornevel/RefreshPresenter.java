/*
 * Drives paged refreshes by firing four independent requests, with only the explore-users request
 * taking the current page index.
 */
package tornevel;

public final class RefreshPresenter implements RefreshContracts.RefreshCallbacks {
    /**
     * Starts at 1; incrementIndex advances it and resetAndRefresh returns it to 1 before
     * requesting.
     */
    private int pageIndex = 1;

    @Override
    public final void invoke() {
        refreshPage();
        refreshCounters();
        refreshFeed();
        refreshNobleList();
    }

    @Override
    public final void resetAndRefresh() {
        pageIndex = 1;
        refreshPage();
        refreshCounters();
        refreshFeed();
        refreshNobleList();
    }

    @Override
    public final void refreshPartial() {
        refreshPage();
    }

    @Override
    public final void incrementIndex() {
        ++pageIndex;
    }

    private void refreshPage() {
        UserChannelApi apiClient = new UserChannelApi();
        apiClient.getExploreUsers(pageIndex);
    }

    private static void refreshCounters() {
        UserChannelApi apiClient = new UserChannelApi();
        apiClient.fetchClusterSupports();
    }

    private static void refreshFeed() {
        UserChannelApi apiClient = new UserChannelApi();
        apiClient.getHostCategoryInfo();
    }

    private static void refreshNobleList() {
        VipConfigProtocol proto = new VipConfigProtocol();
        proto.requestRecommendCards();
    }
}
