package com.obdaro.mlndata.content

import com.obdaro.mlndata.content.impl.MediaItem

/**
 * A news article. Articles sort newest first; [date] is in epoch milliseconds.
 */
class Article(
    val guid: String,
    val title: String,
    val date: Long,
    val link: String?,
    private val media: List<MediaItem>
) : Comparable<Article> {

    fun getMedia(type: MediaItem.MediaType) = media.filter { it.type == type }

    override fun compareTo(other: Article) = other.date.compareTo(date)
}
