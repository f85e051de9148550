/*
 * Builds a chooser intent that shares plain text, with the title as the subject and the link as
 * the body.
 */
package com.obdaro.android.mln.content.navigation

import android.content.Context
import android.content.Intent
import com.obdaro.android.mln.R
import com.obdaro.mlndata.content.impl.ShareData

object MlnUriIntents {

    /**
     * The chooser's heading comes from the share string resource.
     */
    @JvmStatic
    fun shareIntent(context: Context, shareData: ShareData): Intent = Intent.createChooser(
        Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, shareData.title)
            .putExtra(Intent.EXTRA_TEXT, shareData.link),
        context.getString(R.string.share)
    )
}
