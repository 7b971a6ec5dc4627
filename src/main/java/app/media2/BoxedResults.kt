@file:JvmName("BoxedResults")

package app.media2

// Java sees a kotlin.Result only boxed, and Result's own accessors have names Java cannot call.
// Returned as a Result from Kotlin, it reaches Java unboxed: the value it holds, or a
// Result.Failure for a failure.
@Suppress("UNCHECKED_CAST")
fun unbox(boxed: Any?): Result<Any?> = boxed as Result<Any?>
