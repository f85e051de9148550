/*
 * Hosts, as the whole content view, a gallery fragment for the uri passed in the intent, with an
 * up button. The share menu item is visible only when the fragment says sharing is possible.
 */
package com.obdaro.android.mln.categoryviewer

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import com.obdaro.android.mln.R
import com.obdaro.android.mln.app.ui.stream.gallery.fragments.GalleryStreamFragment
import com.obdaro.mlndata.uri.MlnUri

/** Shows the gallery of the subcategory that the intent's [MlnUri] names. */
class ViewCategoryActivity : AppCompatActivity() {
    private lateinit var fragment: GalleryStreamFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The intent must carry a MlnUri extra, or the cast fails.
        fragment = GalleryStreamFragment.newInstance(intent.getSerializableExtra(MlnUri.EXTRA) as MlnUri)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // findItem returns null for a menu without a share item, and ?. then skips the call.
        menu.findItem(R.id.share)?.isVisible = fragment.showShare()
        return super.onPrepareOptionsMenu(menu)
    }
}
