/*
 * Extension functions on ImageView: two load a URL through GlideImageLoader, passing one fixed
 * drawable twice, and one sets margins.
 */
package com.dorraria.onemini.common.expand

import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import com.dorraria.onemini.R
import com.dorraria.onemini.common.GlideImageLoader

fun  ImageView.loadHeadUrl(url: String){
    GlideImageLoader.with(context,url,R.drawable.default_header,R.drawable.default_header,this)
}
fun  ImageView.loadUrl(url: String){
    GlideImageLoader.with(context,url,R.drawable.default_place_holder,R.drawable.default_place_holder,this)
}
fun ImageView.setInConstraintLayoutMargins(l: Int,t: Int,r: Int,b: Int){
    // Keeps existing ConstraintLayout params; otherwise new 20 by 20 params replace the old ones,
    // dropping their size.
    val params = layoutParams as? ConstraintLayout.LayoutParams ?: ConstraintLayout.LayoutParams(20,20)
    params.setMargins(l, t, r, b)
    this.layoutParams = params
}
