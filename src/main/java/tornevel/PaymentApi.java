/*
 * Builds request parameter maps for three payment calls: listing coin purchase items, creating a
 * pay item order, and paging a user's pay records. Each map is passed to sendSigned with a path
 * under the cloud acsvr base URL. Each method returns silently, posting no event, when ServerUrls
 * gives an empty base URL. Results arrive asynchronously through ProtocolCallback. A success body
 * is parsed with fromJson and posted as an EventWrapper under a numeric code, while failures go to
 * postError under that code plus one.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.PayItem;
import com.ixvivel.android.protocols.entity.PayRecordList;
import com.ixvivel.android.protocols.entity.TopupCoinBuyItems;
import com.ixvivel.sdk.R;

public final class PaymentApi extends ProtocolBase {
    public final void loadCoinBuyItems(String channel) {
        final String createCloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(createCloudAcsvrUrl)) return;
        SortedMap createEnchantedMap = new SortedMap();
        // The channel key is added only when channel is non-empty, so a null or empty channel
        // sends a request with no parameters.
        if (StringUtils.isNotEmpty(channel)) createEnchantedMap.put("channel", channel);
        sendSigned(createCloudAcsvrUrl + "/nonolive/appserv/iap/coinBuyItemsV2", createEnchantedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity body) {
                postEvent(new EventWrapper(45293,
                        fromJson(body.getBody(), TopupCoinBuyItems.class)));
            }

            @Override
            public void onError(ApiError error) {
                postError(45294, error);
            }
        });

    }

    public final void createPayItem(final String productId, final int gold, final String currency, double price,
                                    final String platform, final String method, final String provider, final String category) {
        String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)) return;
        SortedMap createEnchantedMap = new SortedMap();
        // Concatenating with an empty string turns the user id into text before it is put in the
        // map.
        createEnchantedMap.put("user_id", "" + UserSession.getUserId());
        createEnchantedMap.put("loginname", UserSession.getLoginName());
        createEnchantedMap.put("gold", String.valueOf(gold));
        createEnchantedMap.put("currency", currency);
        // Uses Java's double-to-string conversion, so 4.99 is sent as "4.99" and 5 as "5.0".
        createEnchantedMap.put("price", price + "");
        createEnchantedMap.put("platform", platform);
        createEnchantedMap.put("method", method);
        createEnchantedMap.put("provider", provider);
        createEnchantedMap.put("product_id", productId);
        createEnchantedMap.put("category", category);
        createEnchantedMap.put("nonopara", AnalyticsParams.getQueryString(SdkManager.getContext()));
        sendSigned(cloudAcsvrUrl + "/nonolive/appserv/payItem/create", createEnchantedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity body) {
                PayItem item = fromJson(body.getBody(), PayItem.class);
                // A reply counts as an order only if it parsed, its status is 0 and its order_id
                // is non-empty. Any other reply, including a failed parse, is posted under 45296
                // with code -1 and a localized message, the same code used for transport errors.
                if (item != null && item.status == 0 && StringUtils.isNotEmpty(item.order_id)) {
                    // Copies the request category onto the item as orderFrom before posting, so
                    // listeners receive it together with the order.
                    item.orderFrom = category;
                    postEvent(new EventWrapper(45295, item));
                    return;
                }
                postError(45296,
                        new ApiError(-1, SdkManager.getContext().getString(R.string.tc)));
            }

            @Override
            public void onError(ApiError error) {
                postError(45296, error);
            }
        });
    }


    public final void findPayRecords(int user_id, int page) {
        String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)) return;
        SortedMap createEnchantedMap = new SortedMap();

        createEnchantedMap.put("user_id", user_id + "");
        createEnchantedMap.put("page", String.valueOf(page));
        // Page size is fixed at 60, and page is sent as given with no range check.
        createEnchantedMap.put("limit", "60");
        sendSigned(cloudAcsvrUrl + "/nonolive/appserv/payItem/find", createEnchantedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                PayRecordList payRecordList = fromJson(resultEntity.getBody(), PayRecordList.class);
                // Unlike createPayItem, the parsed list is posted without any status or null
                // check.
                postEvent(new EventWrapper(45123, payRecordList));

            }

            @Override
            public void onError(ApiError error) {
                postError(45124, error);

            }
        });
    }
}
