/*
 * Drives GalleryStreamFragment through its two host activities against a ContentServer on
 * localhost:8347, which serves a temporary gallery.json with two articles. launch sends RxJava's
 * IO work to a TestScheduler and alternates triggering it with idling the main looper, so loading
 * and ad filling happen at fixed points. cells() flattens the StreamAdapter into guids, image file
 * names and "ad", so whole lists can be compared. Further tests cover the uri filters, item
 * decorations, the share and home menu items, and ad slot positions.
 */
package com.obdaro.android.mln.app.ui.stream.gallery.fragments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.view.View
import com.newscycle.android.mln.streams.adapter.StreamAdapter
import com.obdaro.ads.config.SlotSettings
import com.obdaro.android.mln.R
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryHeaderCellData
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryImageData
import com.obdaro.android.mln.app.ui.stream.gallery.activities.GalleryActivity
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.ContentServer
import com.obdaro.mlndata.content.Subcategory
import com.obdaro.mlndata.content.SubcategoryType
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.uri.MlnUri
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.time.Duration
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class GalleryStreamFragmentTest {

    /**
     * Runs two rounds of IO work followed by 1 s of main-looper time. beforeAds runs between the
     * rounds; detaching the fragment there leaves the list without ad cells.
     */
    private fun <T : AppCompatActivity> launch(type: Class<T>, uri: MlnUri, beforeAds: (T) -> Unit = {}): T {
        val io = TestScheduler()
        // From here on, work scheduled on the IO scheduler only runs when triggerActions is
        // called.
        RxJavaHooks.setOnIOScheduler { io }
        // MlnUri is Serializable, so it travels as an intent extra under MlnUri.EXTRA.
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra(MlnUri.EXTRA, uri)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        repeat(2) {
            if (it == 1) beforeAds(activity)
            io.triggerActions()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return activity
    }

    /**
     * The fragment must sit in android.R.id.content, or the cast throws.
     */
    private val Activity.fragment
        get() = (this as AppCompatActivity).supportFragmentManager.findFragmentById(android.R.id.content) as GalleryStreamFragment

    /**
     * Header cells map to the article guid and image cells to the text after the last '/'. Any
     * other cell counts as "ad".
     */
    private fun Activity.cells() = (fragment.refreshableView.adapter as StreamAdapter).let { adapter ->
        (0 until adapter.itemCount).map {
            when (val data = adapter.getCell(it).data) {
                is GalleryHeaderCellData -> data.guid
                is GalleryImageData -> data.url.substringAfterLast('/')
                else -> "ad"
            }
        }
    }

    /**
     * The error view is taken to be the last child of the list's parent; it counts as shown when
     * visible.
     */
    private fun Activity.errorShown() = (fragment.refreshableView.parent as ViewGroup).let { it.getChildAt(it.childCount - 1).visibility == View.VISIBLE }

    @Test
    fun subcategoryGalleryListsArticlesNewestFirstWithAdsAtTheirSlots() {
        val activity = launch(ViewCategoryActivity::class.java, MlnUri(gallery))
        // "new" (date 2000) comes before "old" (1000), each header followed by its images. Ad
        // cells sit at indices 2 and 7.
        assertEquals(listOf("new", "n1.png", "ad", "n2.png", "n3.png", "old", "o1.png", "ad"), activity.cells())
        assertFalse(activity.errorShown())
    }

    @Test
    fun destroyedViewGetsNoAds() {
        val activity = launch(ViewCategoryActivity::class.java, MlnUri(gallery)) {
            it.supportFragmentManager.beginTransaction().detach(it.fragment).commitNow()
        }
        // Same articles and images as with ads, but no "ad" cell once the fragment is detached
        // before the second round.
        assertEquals(listOf("new", "n1.png", "n2.png", "n3.png", "old", "o1.png"), activity.cells())
    }

    @Test
    fun articleGalleryShowsOnlyTheArticleScrolledToTheImage() {
        // Only the "new" article is listed. It is scrolled so n3.png is the first fully visible
        // cell, with top padding video_scroll_padding.
        val activity = launch(GalleryActivity::class.java, MlnUri(gallery, "new", "http://localhost:8347/n3.png"))
        val list = activity.fragment.refreshableView
        assertEquals(listOf("new", "n1.png", "ad", "n2.png", "n3.png"), activity.cells())
        assertEquals("n3.png", activity.cells()[(list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()])
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.video_scroll_padding), list.paddingTop)
    }

    @Test
    fun articleGalleryShowsContentErrorWhenNoArticleMatches() {
        // The guid "gone" matches no article in the feed, so the content error shows.
        assertTrue(launch(GalleryActivity::class.java, MlnUri(gallery, "gone")).errorShown())
    }

    @Test
    fun failedLoadShowsContentError() {
        // The folder has no missing.json, so ContentServer answers 404 and the fragment shows its
        // error.
        assertTrue(launch(ViewCategoryActivity::class.java, MlnUri(Subcategory("missing", "Missing", SubcategoryType.GALLERY))).errorShown())
    }

    @Test
    fun shareFollowsTheCellAndHomeFinishes() {
        val activity = launch(ViewCategoryActivity::class.java, MlnUri(gallery))
        val shadow = shadowOf(activity)
        assertTrue(shadow.optionsMenu.findItem(R.id.share).isVisible)
        shadow.clickMenuItem(R.id.share)
        // The started activity wraps an ACTION_SEND intent in EXTRA_INTENT. Its text is the link
        // of "new", the article of the first cell.
        val sent = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("https://news.example/new", sent.getStringExtra(Intent.EXTRA_TEXT))

        // With the action bar hidden, making the fragment user-visible must show the bar again
        // after idling.
        activity.supportActionBar!!.hide()
        activity.fragment.userVisibleHint = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.supportActionBar!!.isShowing)

        shadow.clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linklessArticleHidesShare() {
        val activity = launch(GalleryActivity::class.java, MlnUri(gallery, "old"))
        // "old" has no link in the feed, so share is hidden.
        assertFalse(activity.fragment.showShare())
    }

    @Test
    fun uriFiltersPickTheNamedArticleAndImage() {
        // articleFilter compares guids. mediaFilter keeps only IMAGE media whose url equals "u2".
        // A uri without guid or url gives null filters.
        val article = Article("a", "A", 1, null, listOf("u1", "u2").map { MediaItem(MediaItem.MediaType.IMAGE, MediaItem.Entry(it)) })
        val uri = MlnUri(gallery, "a", "u2")
        assertTrue(uri.articleFilter!!.call(article))
        assertFalse(MlnUri(gallery, "b").articleFilter!!.call(article))
        assertEquals(listOf("u2"), uri.mediaFilter!!.getMedia(article).map { it.entry.url })
        assertNull(MlnUri(gallery).articleFilter)
        assertNull(MlnUri(gallery).mediaFilter)
    }

    @Test
    fun marginsTakeTheEdgeValueAtTheEndsAndTheMidValueBetween() {
        // After scrolling to the end, each visible child but the last gets stream_inner_padding
        // below it, and the last gets stream_outer_padding. No child gets a top decoration.
        val list = launch(ViewCategoryActivity::class.java, MlnUri(gallery)).fragment.refreshableView
        val manager = list.layoutManager
        val inner = list.resources.getDimension(R.dimen.stream_inner_padding).toInt()
        val outer = list.resources.getDimension(R.dimen.stream_outer_padding).toInt()
        list.scrollToPosition(list.adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val children = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(List(list.childCount - 1) { inner } + outer, children.map { manager.getBottomDecorationHeight(it) })
        assertEquals(List(list.childCount) { 0 }, children.map { manager.getTopDecorationHeight(it) })
    }

    @Test
    fun slotsStartAtTheFirstAndRepeatAfterTheInterval() {
        val slots = SlotSettings.NativeSlotSettings(firstSlot = 2, interval = 3)
        // Slots step by interval + 1, so 2, 6, 10 are expected for 9. A count of 1 gives no slot
        // at all.
        assertEquals(listOf(2, 6, 10), slots.positions(9))
        assertEquals(emptyList<Int>(), slots.positions(1))
    }

    companion object {
        /**
         * Shared by all tests; its id "gallery" selects gallery.json on the server.
         */
        private val gallery = Subcategory("gallery", "Storm photos", SubcategoryType.GALLERY)
        private lateinit var server: HttpServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            val folder = Files.createTempDirectory("feeds")
            // Only "new" carries a link. The image URLs use the server's port, and cells() keeps
            // only their file names.
            Files.write(folder.resolve("gallery.json"), """{"articles": [
                {"guid": "old", "title": "Old", "date": 1000, "images": ["http://localhost:8347/o1.png"]},
                {"guid": "new", "title": "New", "date": 2000, "link": "https://news.example/new", "images":
                  ["http://localhost:8347/n1.png", "http://localhost:8347/n2.png", "http://localhost:8347/n3.png"]}
            ]}""".toByteArray())
            // Started once for the class on port 8347, the port the image URLs and uris in the
            // tests name.
            server = ContentServer.start(folder, 8347)
        }

        /**
         * stop(0) closes the server without waiting for open exchanges.
         */
        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop(0)
    }
}
