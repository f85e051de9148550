package com.obdaro.mlndata.uri

import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.Subcategory
import com.obdaro.mlndata.content.impl.MediaItem
import rx.functions.Func1
import java.io.Serializable

/**
 * Points into the content: a subcategory, optionally one of its articles and one of that article's
 * images. The filters are null when the uri names no article or no image.
 */
class MlnUri(
    val subcategory: Subcategory?,
    val articleGuid: String? = null,
    val mediaUrl: String? = null
) : Serializable {

    val articleFilter: Func1<Article, Boolean>?
        get() = articleGuid?.let { guid -> Func1 { it.guid == guid } }

    val mediaFilter: MediaFilter?
        get() = mediaUrl?.let { MediaFilter(it) }

    class MediaFilter(private val url: String) {
        fun getMedia(article: Article) = article.getMedia(MediaItem.MediaType.IMAGE).filter { it.entry.url == url }
    }

    companion object {
        /** The intent extra that carries the uri to a screen. */
        const val EXTRA = "com.obdaro.mlndata.uri.MlnUri"
    }
}
