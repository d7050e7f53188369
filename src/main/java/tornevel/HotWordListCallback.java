/*
 * Receives the result of a hot-word load, which is either an ApiError or the hot-word list.
 */
package tornevel;

import com.ixvivel.android.modules.main.search.entity.HotWordEntity;

import java.util.List;

public interface HotWordListCallback {
    void onError(ApiError error);

    void showHotWords(List<HotWordEntity> hotWords);

}
