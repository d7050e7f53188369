package tornevel

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {
    /**
     * Parses json into the given type; empty or malformed json gives null.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        return try {
            Gson().fromJson<T>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
