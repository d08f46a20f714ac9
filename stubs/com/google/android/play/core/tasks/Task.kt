// Stand-in for Play Core's Task (Play Core 1.x, not served): a finished lookup whose result is
// handed to each success listener on the main thread.
package com.google.android.play.core.tasks

import android.os.Handler
import android.os.Looper

class Task<ResultT> internal constructor(private val result: ResultT) {
    /**
     * Always succeeds here; Play Core's Task can also fail and takes failure listeners.
     */
    fun addOnSuccessListener(listener: OnSuccessListener<ResultT>): Task<ResultT> {
        Handler(Looper.getMainLooper()).post { listener.onSuccess(result) }
        return this
    }
}
