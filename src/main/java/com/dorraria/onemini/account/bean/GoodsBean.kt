package com.dorraria.onemini.account.bean

/**
 * 商品 (/goods/getGoodsList)
 */
data class GoodsBean(
    var id: String? = null,
    var goodsTag: String? = null
)
