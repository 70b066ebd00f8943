package unnamed

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    /** null when the text is empty or not JSON of that type. */
    fun <T> fromJson(json: String?, type: Class<T>): T? = runCatching { gson.fromJson(json, type) }.getOrNull()
}
