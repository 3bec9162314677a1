/*
 * Wraps one mutable, non-null password string in a data class.
 */
package com.dorraria.onemini.account.bean

data class CloudPwdBean(
    var pwd:String
)
