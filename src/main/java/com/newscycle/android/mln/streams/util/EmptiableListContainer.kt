/*
 * A FrameLayout that lays a centred, full-size message view over its inflated children and shows
 * or hides an error's text through showError.
 */
package com.newscycle.android.mln.streams.util

import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.obdaro.android.mln.R

/** Holds a list and shows an error's message over it. */
class EmptiableListContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class ErrorType(@StringRes val message: Int) { CONTENT(R.string.error_content) }

    private val messageView = TextView(context).apply {
        gravity = Gravity.CENTER
        visibility = GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // It is added after inflation so it is the last child, which a FrameLayout draws above the
        // list from the layout.
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showError(type: ErrorType, show: Boolean) {
        // The text is set even when hiding, so the view always holds the last type asked for.
        messageView.setText(type.message)
        messageView.visibility = if (show) VISIBLE else GONE
    }
}
