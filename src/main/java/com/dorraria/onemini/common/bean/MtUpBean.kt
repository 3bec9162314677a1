/*
 * Holds a source text and its translation with their ids, a timestamp and a fav string.
 */
package com.dorraria.onemini.common.bean

data class MtUpBean(
    var id: String = "",
    var srctext:String = "",
    var tratext:String = "",
    var createTome: Long = 0,   //创建时间
    var srcId:String = "",
    var traId:String = "",
    var fav:String= "",
)
