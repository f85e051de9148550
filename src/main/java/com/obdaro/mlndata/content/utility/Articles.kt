package com.obdaro.mlndata.content.utility

import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.impl.ShareData

object Articles {

    /**
     * Null when the article has no link to share.
     */
    @JvmStatic
    fun getShareData(article: Article) = article.link?.let { ShareData(article.title, it) }
}
