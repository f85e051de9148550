/*
 * Builds the stream's extensions in call order. Each call adds one extension that recognizes a
 * StreamData class by a type check, creates that cell's view, and binds the data by casting to
 * that class. StreamAdapter picks the first extension that handles the data and uses its index as
 * the view type, so the order of imageCell, headerCell and streamAds calls decides both.
 */
package com.obdaro.android.mln.app.ui.stream.util

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.newscycle.android.mln.streams.adapter.StreamData
import com.newscycle.android.mln.streams.adapter.StreamExtension
import com.obdaro.android.mln.R
import com.obdaro.android.mln.app.data.ads.NativeStreamAd
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryHeaderCellData
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryImageData
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import java.net.URL

/** Collects the kinds of cell that a stream draws. */
class StreamExtensionBuilder {
    private val extensions = mutableListOf<StreamExtension>()

    /** The image is fetched off the main thread and shown if the view still stands for its url. */
    fun imageCell() = add<GalleryImageData>({ parent ->
        ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.gallery_image_height))
        }
    }) { view, data ->
        val image = view as ImageView
        // The url tag marks which image the view now stands for. A recycled view bound again gets
        // a new tag, so a late bitmap for the old url is not shown.
        image.tag = data.url
        // Clears the previous bitmap so a recycled view shows nothing while its own image loads.
        image.setImageDrawable(null)
        // Each bind starts its own download and decode on the io scheduler. A failure is logged
        // with the url and leaves the view blank.
        Observable.fromCallable { URL(data.url).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (image.tag == data.url) image.setImageBitmap(it) }) { Timber.w(it, "Image %s failed", data.url) }
    }

    fun headerCell() = add<GalleryHeaderCellData>({ parent ->
        LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // The child order is fixed, and bind reads the children by these indexes: 0 is the 2px
            // divider, 1 is the 20sp title and 2 is the image count.
            addView(View(context).apply { setBackgroundColor(Color.LTGRAY) }, MATCH_PARENT, 2)
            addView(TextView(context).apply { textSize = 20f })
            addView(TextView(context))
        }
    }) { view, data ->
        val cell = view as ViewGroup
        // GONE rather than INVISIBLE, so a header without a divider takes no space for it.
        cell.getChildAt(0).visibility = if (data.showDivider) View.VISIBLE else View.GONE
        (cell.getChildAt(1) as TextView).text = data.title
        (cell.getChildAt(2) as TextView).text =
            view.resources.getQuantityString(R.plurals.image_count, data.imageCount, data.imageCount)
    }

    /**
     * When disabled, no extension is added and the builder is returned unchanged.
     */
    fun streamAds(enabled: Boolean) = if (!enabled) this else add<NativeStreamAd>({
        TextView(it.context).apply { setBackgroundResource(R.color.stream_ad_background) }
    }) { view, data -> (view as TextView).text = view.context.getString(R.string.sponsored, data.headline) }

    /**
     * Returns the builder's own list rather than a copy, so later add calls also change it.
     */
    fun createExtensions(): List<StreamExtension> = extensions

    /**
     * reified lets handles test T at runtime, and crossinline lets the lambdas be called from
     * inside the anonymous object.
     */
    private inline fun <reified T : StreamData> add(
        crossinline create: (ViewGroup) -> View,
        crossinline bind: (View, T) -> Unit
    ) = apply {
        extensions.add(object : StreamExtension {
            override fun handles(data: StreamData) = data is T
            override fun createView(parent: ViewGroup) = create(parent)
            // The cast to T succeeds for data that handles accepted.
            override fun bind(view: View, data: StreamData) = bind(view, data as T)
        })
    }
}
