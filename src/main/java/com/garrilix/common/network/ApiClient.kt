package com.garrilix.common.network

import com.garrilix.common.app.AppLayoutConfig
import com.garrilix.feed.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The server answered with an error code; message is its text. */
class ApiException(message: String?) : Exception(message)

/**
 * The app's HTTP client: form-encoded POSTs to the backend, answers {"code":0,"msg":..,"data":..}
 * read with gson. The base URL is the system property "garrilix.server" or the string resource
 * server_base_url.
 */
object ApiClient {
    val gson = Gson()

    fun baseUrl(): String =
        System.getProperty("garrilix.server") ?: AppLayoutConfig.appContext.getString(R.string.server_base_url)

    suspend fun <T> post(path: String, params: Map<String, Any?>, type: Class<T>): T = withContext(Dispatchers.IO) {
        val body = params.filterValues { it != null }.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        }
        val connection = URL(baseUrl().trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            val answer = gson.fromJson(text, JsonObject::class.java)
            if (answer.get("code")?.asInt != 0) throw ApiException(answer.get("msg")?.asString)
            gson.fromJson(answer.get("data"), type)
        } finally {
            connection.disconnect()
        }
    }

    /** post as a Result; a cancelled request (its page has gone) is no failure: the cancellation goes on. */
    suspend fun <T> call(path: String, params: Map<String, Any?>, type: Class<T>): Result<T> =
        try {
            Result.success(post(path, params, type))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
}
