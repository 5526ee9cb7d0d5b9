/*
 * Deserializes JSON into the given class, reusing a single Gson instance.
 */
package parsing

import com.google.gson.Gson

class ModelParser {
    private val gson = Gson()

    fun <T> parse(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
