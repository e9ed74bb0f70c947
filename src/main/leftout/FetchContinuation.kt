/*
 * Resumes a suspended ApiClient.fetchElement call. On resume it stores the result in value, sets
 * the sign bit of flags, then calls fetchElement again with null, false and itself. adapter, value
 * and flags are public fields for that call to read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package tech.talvodor.blocks

import com.google.gson.TypeAdapter
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FetchContinuation(
    @JvmField val target: ApiClient,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField var adapter: TypeAdapter<*>? = null
    @JvmField var value: Any? = null
    @JvmField var flags: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        value = result.value
        // The sign bit tells the suspending call that it is being resumed
        flags = flags.or(Int.MIN_VALUE)
        return target.fetchElement(null, false, this)
    }
}
