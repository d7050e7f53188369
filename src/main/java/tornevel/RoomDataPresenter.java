/*
 * Creates a SocketAddrApi and a LiveApiClient when constructed and keeps them in private fields.
 */
package tornevel;

public final class RoomDataPresenter extends BaseMarker {

    private SocketAddrApi primaryStore = new SocketAddrApi();
    private LiveApiClient secondaryStore = new LiveApiClient();

}
