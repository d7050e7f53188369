/*
 * Receives the result of a language-list load, which is either an ApiError or the languages.
 */
package tornevel;

import com.ixvivel.android.modules.main.search.entity.LanguageEntity;

import java.util.List;

public interface LanguageListCallback {
    void onError(ApiError error);

    void showLanguages(List<LanguageEntity> languageEntities);

}
