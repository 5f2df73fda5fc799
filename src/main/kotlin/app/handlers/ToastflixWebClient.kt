/*
 * Lets a WebView load a resolver page while controlling its network traffic. HTTPS GET and HEAD
 * subresource requests are replayed through the activity's OkHttp client with a filtered set of
 * headers. Requests to the local streaming server pass through untouched, and every other request
 * gets an empty response. Main-frame navigations to the player link scheme are decoded and handed
 * to the activity for playback. Other main-frame navigations are cancelled unless they point at an
 * extractor, and main-frame load errors are shown as an error message.
 */
package app.handlers

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.proxy.ProxyServer
import app.proxy.RequestLog
import app.proxy.StreamParser
import it.obbemex.tv.ToastflixActivity
import okhttp3.Request
import java.util.HashMap

class ToastflixWebClient(private val activity: ToastflixActivity) : WebViewClient() {
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        val raw = request.url.toString()
        val uri = request.url
        // Requests to the local streaming server are left to the WebView itself.
        if ("http" == uri.scheme && "127.0.0.1" == uri.host && uri.port == 11470 &&
            (uri.path == "/" || ProxyServer.isLocalProxyUrl(raw))
        ) {
            return null
        }
        // Other methods are refused because the replayed call below never carries a request body.
        if (!StreamParser.isSafeHttpsUrl(raw) ||
            request.method != "GET" && request.method != "HEAD"
        ) {
            return ToastflixActivity.emptyResponse()
        }
        return try {
            val requestBuilder = Request.Builder().url(raw).method(request.method, null)
            // Only these headers are copied, matched case-insensitively, so cookies and any other
            // WebView headers are not forwarded.
            request.requestHeaders.forEach {
                    (key, value) ->
                if (key.matches(Regex("(?i)User-Agent|Referer|Origin|Accept|Range|Accept-Language"))) {
                    requestBuilder.header(key, value)
                }
            }
            val response = activity.httpClient.newCall(requestBuilder.build()).execute()
            // With no body, the response is closed so its connection is released before the empty
            // fallback is returned.
            val body = response.body ?: run { response.close(); return ToastflixActivity.emptyResponse() }
            val mime = response.header("Content-Type", "application/octet-stream") ?: ""
            // response.header returns the last value, so repeated headers collapse to a single
            // entry.
            val headers = HashMap<String, String?>()
            for (name in response.headers.names()) {
                // OkHttp can decode the body it hands back, so length and encoding headers could
                // misdescribe the stream; cookies are kept out of the WebView.
                if (!name.equals("Set-Cookie", true) &&
                    !name.equals("Content-Encoding", true) &&
                    !name.equals("Transfer-Encoding", true) &&
                    !name.equals("Content-Length", true)
                ) {
                    headers[name] = response.header(name)
                }
            }
            // The Content-Type parameters are cut off, so "text/html; charset=utf-8" becomes
            // "text/html", and the encoding is always given as UTF-8.
            WebResourceResponse(
                mime.split(";", limit = 2)[0],
                "UTF-8",
                response.code,
                "Result",
                headers,
                ResponseInputStream(body.byteStream(), response),
            )
        } catch (e: Exception) {
            // Any failure, network errors included, is logged against a fixed URL with only the
            // exception class name.
            RequestLog.logRequest("https://toastflix.stremio-italia.eu", "TOAST_WEB_FAILURE ${e.javaClass.simpleName}")
            ToastflixActivity.emptyResponse()
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val url = request.url.toString()
        if (request.isForMainFrame && url.startsWith("stremio:///player/")) {
            try {
                activity.playStream(StreamParser.decodePlayerLink(url))
            } catch (_: Exception) {
                activity.showError("ToastFlix ha restituito un flusso non supportato.")
            }
            // Returning true stops the WebView from loading the player link, whether playback
            // started or an error was shown.
            return true
        }
        // Subframe navigations always proceed. Main-frame ones are cancelled unless they point at
        // an extractor.
        return request.isForMainFrame && !StreamParser.isExtractorUrl(url)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        // Errors on subresources are ignored, so only a failed page load reaches the user.
        if (request.isForMainFrame) {
            activity.showError("La pagina di risoluzione ToastFlix non è raggiungibile.")
        }
    }
}
