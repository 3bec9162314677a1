/*
 * Represents one favorited translator for a user, with an integer language pair and an optional
 * nested profile; every field has a default, so it can be built empty.
 */
package com.dorraria.onemini.account.bean

data class FavoriteTranslatorListBean(
    var createTime: String? = null,
    var flowId: String? = null,
    var srcLang: Int = 0,
    var tarLang: Int = 0,
    var translatorId: String? = null,
    var translatorInfo: TranslatorInfoBean? = null,
    var userId: String? = null
) {
    /**
     * Nested translator profile; all its fields default to null.
     */
    data class TranslatorInfoBean(
        var id: String? = null,
        var image: String? = null,
        var nickName: String? = null,
        var status: String? = null,
        var remark: String? = null
    )
}
