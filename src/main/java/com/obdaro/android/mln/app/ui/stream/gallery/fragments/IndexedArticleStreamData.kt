/*
 * Turns an indexed article into gallery cells: a header, then one image cell per image. All of
 * them carry the same share data.
 */
package com.obdaro.android.mln.app.ui.stream.gallery.fragments

import com.newscycle.android.mln.streams.adapter.StreamData
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryHeaderCellData
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryImageData
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.content.utility.Articles

/** The article's header, divided from the article before it, then one cell per image. */
fun IndexedArticleStreamData(indexed: IndexedValue<Article>): List<StreamData> {
    val article = indexed.value
    val share = Articles.getShareData(article)
    val images = article.getMedia(MediaItem.MediaType.IMAGE).map { GalleryImageData.newInstance(it.entry, share) }
    // The divider shows for every article except the first: index 0 gives false, index 2 gives
    // true. imageCount equals the number of image cells that follow.
    return listOf(GalleryHeaderCellData.newInstance(article, images.size, indexed.index > 0)) + images
}
