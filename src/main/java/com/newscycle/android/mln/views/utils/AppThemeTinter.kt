/*
 * Holds the app theme colour and tints each menu icon with a given colour.
 */
package com.newscycle.android.mln.views.utils

import android.graphics.PorterDuff
import android.support.annotation.ColorInt
import android.view.Menu

/** The app's theme colour. */
class AppThemeTinter(@ColorInt val color: Int) {

    companion object {
        @JvmStatic
        fun colorizeMenu(menu: Menu, @ColorInt color: Int) {
            for (i in 0 until menu.size()) {
                // mutate() keeps the filter from reaching other users of the same drawable, and
                // items without an icon are skipped.
                menu.getItem(i).icon?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
