/*
 * Answers HTTP calls from JSON files on the classpath instead of the network; chain.proceed is
 * never called, so nothing leaves the device. The file is picked from the last two URL path
 * segments, read whole into the body, and returned with the configured status code. When
 * mockFailure is set, every call fails with an IOException before any file is read.
 */
package com.jaltetix.app.network

import io.sentry.android.core.SentryLogcatAdapter
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

class FakeInterceptor(private val mockFailure:Boolean, private val mockCode:Int): Interceptor {

    companion object {
        private val TAG :String = FakeInterceptor::class.java.simpleName
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {


        // Throwing IOException makes the call behave like a connection failure, so Retrofit routes
        // it to onFailure.
        if (mockFailure) {
            throw IOException("test")
        }

        val method = chain.request().method.lowercase(Locale.getDefault())
        val url = chain.request().url.toUri()

        println("--> Request url: [" + method.uppercase(Locale.getDefault()) + "]" + url)


        val filename: String = getFileName(chain)
        println(filename)

        var response: Response? = null


        try {

            // The resource is looked up from the classpath root, so the JSON files must sit at its
            // top level under the generated name.
            val contentIS = this::class.java.classLoader!!.getResourceAsStream(filename)
            val sb = StringBuilder()
            BufferedReader(InputStreamReader(contentIS)).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    sb.append(line).append('\n')
                }
            }

            println("Response: $sb")

            // The file text is used both as the status message and as the body, tagged as UTF-8
            // JSON.
            response = Response.Builder()
                .code(mockCode)
                .message(sb.toString())
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .body(
                    sb.toString().toByteArray(Charsets.UTF_8)
                        .toResponseBody("application/json".toMediaTypeOrNull())
                )
                .addHeader("content-currentType", "application/json")
                .build()
        } catch (e: IOException) {
            SentryLogcatAdapter.e(TAG,e.message,e)

        }
        println("<-- END [" + method.uppercase(Locale.getDefault()) + "]" + url)
        return response!!


    }

    private fun getFileName(chain: Interceptor.Chain): String {

        // Needs at least two path segments; for example, /v2/user/profile gives user-profile, so
        // the file read is user-profile.json.
        val pathPart2= chain.request().url.pathSegments
            .get(chain.request().url.pathSegments.size - 2)
        val pathPart1= chain.request().url.pathSegments
            .get(chain.request().url.pathSegments.size - 1)
        val filename = "$pathPart2-$pathPart1"

        println("<-- FILENAME [$filename]")



        return if (filename.isNotEmpty()) {
             "$filename.json"
        } else {
            "index.json"
        }
    }


}
