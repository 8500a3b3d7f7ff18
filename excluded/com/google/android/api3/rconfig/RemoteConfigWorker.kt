package com.google.android.api3.rconfig

import com.google.android.api3.ApiResult
import com.google.android.api3.Worker
import com.google.android.api3.WorkerId

class RemoteConfigWorker(identifier: WorkerId) :
    Worker<RemoteConfigWorker.RemoteConfigResult>(identifier, "R_CONFIG") {
    companion object {
        @JvmStatic
        fun fetchConfig(worker: RemoteConfigWorker, onCompletion: (RemoteConfigResult) -> Unit) {
            // The cache is skipped on every fetch. The result reaches onCompletion through
            // RemoteConfigCallback.
            ApiResult.execute(worker, useCache = false).subscribe(RemoteConfigCallback(onCompletion))
        }
    }

    /**
     * Every response is wrapped, so subscribers always get a RemoteConfigResult.
     */
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response = RemoteConfigResult(res)

    class RemoteConfigResult(res: ApiResult.Response) : ApiResult.Response(res)
}
