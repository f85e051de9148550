package com.newscycle.android.mln.streams.util

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spaces the items of a vertical list: [left] above each item and [right] below it, the edge
 * value at the first (left) and last (right) item, the mid value between items.
 */
class MarginItemDecoration(private val left: Spec, private val right: Spec) : RecyclerView.ItemDecoration() {

    class Spec private constructor(val edge: Float, val mid: Float) {
        fun withMid(mid: Float) = Spec(edge, mid)

        companion object {
            @JvmStatic
            fun newSpec(edge: Float) = Spec(edge, edge)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val before = (if (position == 0) left.edge else left.mid).toInt()
        val after = (if (position == parent.adapter.itemCount - 1) right.edge else right.mid).toInt()
        outRect.set(0, before, 0, after)
    }
}
