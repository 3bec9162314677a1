package com.dorraria.onemini.account.bean

import java.io.Serializable

/**
 * 通话历史
 */
data class CallHistoryBean(
    val callType: String,
    var courtesyLevel: String? = null,
    var duration: Int = 0,
    var evaluateId: String? = null,
    var id: String? = null,
    var qualityLevel: String? = null,
    var srcLang: Int = 0,
    var startTime: String? = null,
    var tarLang: Int = 0,
    var translatorIcon: String? = null,
    var translatorId: String? = null,
    var translatorName: String? = null,
    var isselector:Boolean = false,
    var isshow:Boolean = false
) : Serializable
