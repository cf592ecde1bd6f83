/*
 * Kinds of shop media; Media.type is null when neither applies.
 */
package com.renratia.lifeshop.model

enum class MediaType {
    video,
    screenshot
}
