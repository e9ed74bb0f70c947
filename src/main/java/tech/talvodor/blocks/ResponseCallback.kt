package tech.talvodor.blocks

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume

/** Resumes ApiClient.execute's continuation with the response, or with null when the call fails. */
internal class ResponseCallback(private val continuation: CancellableContinuation<Response?>) : Callback {
    override fun onResponse(call: Call, response: Response) {
        if (continuation.isActive) continuation.resume(response)
    }

    override fun onFailure(call: Call, e: IOException) {
        if (continuation.isActive) continuation.resume(null)
    }
}

/** Cancels the client's calls when the waiting coroutine is cancelled. */
internal class CancelCallCallback(private val client: OkHttpClient) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = client.dispatcher.cancelAll()
}
