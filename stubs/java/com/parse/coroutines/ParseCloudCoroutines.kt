// Stand-in for com.parse.coroutines (the Kotlin coroutine helpers of the Parse Android SDK, not served by the
// registry): callCloudFunction suspends until ParseCloud's call of the cloud function ends, then returns its result
// or throws its ParseException. Kotlin, because the app imports it as a top-level suspend function.
package com.parse.coroutines

import com.parse.FunctionCallback
import com.parse.ParseCloud
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T> callCloudFunction(functionName: String, params: Map<String, Any>): T =
    suspendCancellableCoroutine { continuation ->
        ParseCloud.callFunctionInBackground(functionName, params, FunctionCallback<T> { result, e ->
            if (e == null) {
                continuation.resume(result)
            } else {
                continuation.resumeWithException(e)
            }
        })
    }
