// Stand-in for the RuStore SDK's task type (the real SDK is not served by any registry).
package ru.rustore.sdk.core.tasks

/** A finished result: the listeners run at once with the value or the error. */
class Task<T> internal constructor(private val value: T?, private val error: Throwable?) {
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        if (error == null) listener(value as T)
        return this
    }

    fun addOnFailureListener(listener: (Throwable) -> Unit): Task<T> {
        error?.let(listener)
        return this
    }

    companion object {
        fun <T> success(value: T): Task<T> = Task(value, null)
    }
}
