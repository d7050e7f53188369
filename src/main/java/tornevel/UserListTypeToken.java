/*
 * A Gson type token for a list of UserEntity subtypes, used when parsing a load response body.
 */
package tornevel;

import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public final class UserListTypeToken extends TypeToken<List<? extends UserEntity>> {
}
