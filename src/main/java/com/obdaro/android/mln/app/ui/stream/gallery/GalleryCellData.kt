/*
 * Gallery stream data: a header cell per article and an image cell per image. Both are Shareable
 * and return the share data they were given, which is null for an article without a link.
 */
package com.obdaro.android.mln.app.ui.stream.gallery

import com.newscycle.android.mln.streams.adapter.StreamData
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.content.impl.ShareData
import com.obdaro.mlndata.content.impl.Shareable
import com.obdaro.mlndata.content.utility.Articles

/** An article's header in the gallery: its title and image count, below a divider when [showDivider]. */
class GalleryHeaderCellData private constructor(
    val guid: String,
    val title: String,
    val imageCount: Int,
    val showDivider: Boolean,
    val share: ShareData?
) : StreamData, Shareable {
    /**
     * Returns the share data taken at creation, not a fresh lookup.
     */
    override val shareData get() = share

    companion object {
        @JvmStatic
        fun newInstance(article: Article, imageCount: Int, showDivider: Boolean) =
            GalleryHeaderCellData(article.guid, article.title, imageCount, showDivider, Articles.getShareData(article))
    }
}

/**
 * An image cell: its url, plus the share data of its article, supplied by the caller rather than
 * derived here.
 */
class GalleryImageData private constructor(val url: String, val share: ShareData?) : StreamData, Shareable {
    override val shareData get() = share

    companion object {
        @JvmStatic
        fun newInstance(entry: MediaItem.Entry, share: ShareData?) = GalleryImageData(entry.url, share)
    }
}
