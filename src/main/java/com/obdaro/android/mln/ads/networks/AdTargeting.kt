package com.obdaro.android.mln.ads.networks

import android.location.Location
import com.obdaro.mlndata.content.Subcategory

/** What an ad request is about: the content's keywords and where the reader is. */
class AdTargeting(val keywords: List<String>, val location: Location?) {

    companion object {
        @JvmStatic
        fun fromSubcategory(subcategory: Subcategory?, location: Location?) =
            AdTargeting(listOfNotNull(subcategory?.name), location)
    }
}
