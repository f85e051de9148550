/*
 * A typed media item of an article, holding its url in an entry.
 */
package com.obdaro.mlndata.content.impl

class MediaItem(val type: MediaType, val entry: Entry) {

    enum class MediaType { IMAGE }

    class Entry(val url: String)
}
