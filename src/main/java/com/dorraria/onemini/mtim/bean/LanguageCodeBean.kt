/*
 * Immutable record for one language entry, grouped in lists by firstChar.
 */
package com.dorraria.onemini.mtim.bean

data class LanguageCodeBean(
        val eName:String,
        val cName:String,
        val code:String,
        val firstChar:String
)
