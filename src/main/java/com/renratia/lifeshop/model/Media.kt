/*
 * One item of a shop's media. type is null when the kind is not known; heightRatio is the row's
 * height over its width, and backgroundColor a colour string that Color.parseColor reads.
 */
package com.renratia.lifeshop.model

data class Media(
    val type: MediaType?,
    val url: String,
    val heightRatio: Float,
    val backgroundColor: String
)
