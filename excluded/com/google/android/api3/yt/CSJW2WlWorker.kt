package com.google.android.api3.yt

import com.google.android.api3.ApiResult
import com.google.android.api3.Worker
import com.google.android.api3.Yt2WorkerId

/**
 * Subclasses pick the response type and share Yt2WorkerId and "CSJ_W2W".
 */
abstract class CSJW2WlWorker<RES : ApiResult.Response> :
    Worker<RES>(Yt2WorkerId, "CSJ_W2W")
