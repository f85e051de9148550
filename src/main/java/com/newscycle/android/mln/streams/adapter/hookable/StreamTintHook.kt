/*
 * Recolours a bound cell after each bind by walking its view tree and setting every TextView's
 * text colour to the given colour.
 */
package com.newscycle.android.mln.streams.adapter.hookable

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.newscycle.android.mln.streams.adapter.StreamData
import com.newscycle.android.mln.streams.adapter.StreamHook

/** Tints every text of a bound cell with the colour. */
class StreamTintHook(private val color: Int) : StreamHook {

    override fun onBind(view: View, data: StreamData) = tint(view)

    private fun tint(view: View) {
        // Recurses into each ViewGroup child; views that are neither TextView nor ViewGroup are
        // left unchanged.
        when (view) {
            is TextView -> view.setTextColor(color)
            is ViewGroup -> for (i in 0 until view.childCount) tint(view.getChildAt(i))
        }
    }
}
