package com.dorraria.onemini.account.bean

/**
 * 云备份套餐信息 (/cloud/getUserCloudBackUpInfo)
 */
data class CloudInfoBean(
    var createTime: String? = null,
    var expirationTime: String? = null,
    var dataStatus: String? = null,
    var afterSixMonthFlag: String? = null,
    var lastMothFlag: String? = null,
    var goodsTag: String? = null
)
