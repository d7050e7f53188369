/*
 * Callback that receives a loaded category detail entity or the ApiError from its request.
 */
package tornevel;

import com.ixvivel.android.modules.main.category.model.CategoryDetailEntity;

/**
 * 网络请求回调(分类详情)
 */
public interface CategoryDetailCallback {
    void onCategoryDetailLoaded(CategoryDetailEntity detail);
    void onError(ApiError error);
}
