package com.obdaro.mlndata.content

import com.obdaro.mlndata.content.impl.MediaItem
import org.json.JSONObject
import rx.Observable
import java.net.URL

/**
 * Fetches a subcategory's articles from the content server: the feed `{baseUrl}{subcategory id}.json`,
 * `{"articles": [{"guid", "title", "date", "link", "images": [url, ...]}]}`, with `link` optional.
 */
class ContentClient(private val baseUrl: String) {

    fun getArticles(subcategory: Subcategory): Observable<List<Article>> = Observable.fromCallable {
        val articles = JSONObject(URL("$baseUrl${subcategory.id}.json").readText()).getJSONArray("articles")
        (0 until articles.length()).map { i ->
            val json = articles.getJSONObject(i)
            val images = json.getJSONArray("images")
            Article(
                json.getString("guid"),
                json.getString("title"),
                json.getLong("date"),
                json.optString("link").ifEmpty { null },
                (0 until images.length()).map { MediaItem(MediaItem.MediaType.IMAGE, MediaItem.Entry(images.getString(it))) }
            )
        }
    }
}
