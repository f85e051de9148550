/*
 * Swaps in a new data list, giving each item the first extension that handles it.
 */
package com.newscycle.android.mln.streams.adapter

class StreamDataListAdapter(extensions: List<StreamExtension>) : StreamAdapter(extensions) {

    fun setData(list: List<StreamData>) {
        cells.clear()
        list.mapTo(cells) { cellOf(it) }
    }
}
