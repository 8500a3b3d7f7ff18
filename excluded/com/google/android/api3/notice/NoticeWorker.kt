package com.google.android.api3.notice

import com.google.android.api3.ApiResult
import com.google.android.api3.NoticeWorkerId
import com.google.android.api3.Worker
import com.google.android.play.core.appupdate.JsonHelper

class NoticeWorker : Worker<NoticeWorker.NoticeData>(NoticeWorkerId, "NOTICE") {
    override fun wrapRequest(res: ApiResult.Response): ApiResult.Response = NoticeData(res)
    class NoticeData(res: ApiResult.Response) : ApiResult.Response(res) {
        // title and subTitle are required; a null here throws while the notice is built.
        val title = JsonHelper.string("title", rawData)!!
        val subTitle = JsonHelper.string("subTitle", rawData)!!
        // A missing badge counts as 0.
        val badge = rawData["badge"]?.asLong ?: 0L
        val action = rawData.getAsJsonObject("action")?.let {
            val type = JsonHelper.string("type", it)!!
            val content = it.getAsJsonObject("content")!!
            // Only "alert" gives an action. Any other type leaves action null, but "content" must
            // still be present.
            when (type) {
                "alert" -> NoticeAction(content)
                else -> null
            }
        }
    }
}
