/*
 * Plain holder for host page data: a category, a country list, recommended noble entries, a status
 * code and a country name. All fields are public; status defaults to 0 and the rest start as null.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.ClusterCountryEntity;
import com.ixvivel.android.protocols.entity.HostCategoryEntity;
import com.ixvivel.android.protocols.entity.VipRecommendList;

import java.util.List;

public final class HostPageData {

    public HostCategoryEntity category = null;
    public List<ClusterCountryEntity> countries = null;
    public List<VipRecommendList.NobleRecommendEntity> entities = null;
    public int status;
    public String countryName = null;
}
