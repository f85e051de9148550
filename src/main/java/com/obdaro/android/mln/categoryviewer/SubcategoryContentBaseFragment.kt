package com.obdaro.android.mln.categoryviewer

import android.os.Bundle
import android.support.v4.app.Fragment
import com.obdaro.mlndata.content.Subcategory
import com.obdaro.mlndata.content.SubcategoryType
import com.obdaro.mlndata.uri.MlnUri

/** A page of one subcategory's content, named by the arguments of [createArguments]. */
abstract class SubcategoryContentBaseFragment : Fragment() {

    val subcategory: Subcategory?
        get() = arguments?.getSerializable(EXTRA_SUBCATEGORY) as? Subcategory

    abstract fun getSubcatType(): SubcategoryType

    companion object {
        private const val EXTRA_SUBCATEGORY = "SubcategoryContentBaseFragment.EXTRA_SUBCATEGORY"

        /** Null when the uri names no subcategory. */
        @JvmStatic
        fun createArguments(uri: MlnUri): Bundle? =
            uri.subcategory?.let { Bundle().apply { putSerializable(EXTRA_SUBCATEGORY, it) } }
    }
}
