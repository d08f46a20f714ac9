// Stand-in for Play Core's task listener (Play Core 1.x, not served).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
