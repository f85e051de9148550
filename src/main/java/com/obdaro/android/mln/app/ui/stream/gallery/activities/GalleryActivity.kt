package com.obdaro.android.mln.app.ui.stream.gallery.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.obdaro.android.mln.app.ui.stream.gallery.fragments.GalleryStreamFragment
import com.obdaro.mlndata.uri.MlnUri

/** Shows the gallery of the article, and the image, that the intent's [MlnUri] names. */
class GalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = GalleryStreamFragment.newInstance(intent.getSerializableExtra(MlnUri.EXTRA) as MlnUri, false)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
