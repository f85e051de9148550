/*
 * Runs banner mediation end to end under Robolectric. A Blueprint places StandInBannerAdapter for
 * a type and tag, and MediatedBannerView picks an adapter and shows its view. Each rotation is
 * reported to a listener that records it in heard. Tests run posted main-looper work themselves
 * through waitFor. The last two tests go below the view to check the selector's choice and the
 * Mediator's blueprint matching.
 */
package com.obdaro.android.mediation.views

import android.app.Activity
import android.location.Location
import android.os.Looper
import android.widget.TextView
import com.obdaro.android.mediation.AppAdvisor
import com.obdaro.android.mediation.MediatedAdType.BANNER
import com.obdaro.android.mediation.adapters.AdAdvisor
import com.obdaro.android.mediation.adapters.StandInBannerAdapter
import com.obdaro.android.mediation.mediators.Mediator
import com.obdaro.android.mediation.plans.Blueprint
import com.obdaro.android.mediation.selector.AdapterMediationSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MediatedBannerViewTest {
    /**
     * Listener callbacks write to this list while assertions on the test thread read it. A
     * copy-on-write list keeps those reads consistent if callbacks arrive from another thread.
     */
    private val heard = CopyOnWriteArrayList<String>()
    /**
     * Records "none" for a rotation without a selected adapter and the network name otherwise, so
     * tests can compare the whole sequence of rotations.
     */
    private val listener = object : MediatedBannerView.OnBannerAdRotationListener {
        override fun onAdRotationWithoutSelection() {
            heard.add("none")
        }

        override fun onRotationWithSelection(networkname: String) {
            heard.add(networkname)
        }
    }
    /**
     * Fixed targeting: tag "news", one request parameter and no location.
     * StandInBannerAdapter.requestAd ignores these and answers only by whether it is active.
     */
    private val advisor = object : AdAdvisor {
        override fun getContentTag() = "news"
        override fun getAdRequestParams() = mapOf("section" to "news")
        override fun getLocation(): Location? = null
    }
    private val adapterName = StandInBannerAdapter::class.java.name

    /**
     * Builds a set-up activity, makes the banner its content and adds a one-entry blueprint for
     * BANNER with display interval 1. Only the tag argument decides whether that entry matches.
     * The listener is attached before start() so the first rotation is recorded.
     */
    private fun startBanner(tag: String, debug: Boolean = false): MediatedBannerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return MediatedBannerView(activity).apply {
            activity.setContentView(this)
            setOnAdRotationListener(listener)
            initialize(Blueprint().add(BANNER, tag, adapterName, 1), BANNER, advisor, object : AppAdvisor {})
            setDebugMode(debug)
            start()
        }
    }

    /**
     * Checks the condition every 20 ms and idles the main looper between checks so posted
     * rotations run. Fails with "timed out" after 5 s.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The ad view is always child 0; in debug mode a second TextView follows it.
     */
    private fun MediatedBannerView.adText() = (getChildAt(0) as TextView).text.toString()

    @Test
    fun showsAndRotatesTheSelectedAdUnderItsDebugId() {
        // Ads read "#1" then "#2" because consumeAdView numbers each view it makes. The debug
        // child's text starts with the network name and "@".
        val view = startBanner("news", debug = true)
        waitFor { view.childCount == 2 }
        assertEquals("StandInNetwork #1", view.adText())
        assertEquals(listOf(StandInBannerAdapter.NETWORK), heard)
        assertTrue((view.getChildAt(1) as TextView).text.startsWith("StandInNetwork@"))
        waitFor { view.adText() == "StandInNetwork #2" }
    }

    @Test
    fun destroyStopsTheRotation() {
        // Sleeping 1.5 s after destroy must add nothing to heard beyond the first selection.
        val view = startBanner("news")
        waitFor { view.childCount == 1 }
        view.destroy()
        Thread.sleep(1500)
        assertEquals(listOf(StandInBannerAdapter.NETWORK), heard)
    }

    @Test
    fun withoutPlacementForTheTagNothingIsSelected() {
        // The blueprint only holds "news", so "sports" gives one "none" rotation and no child
        // view.
        val view = startBanner("sports")
        waitFor { heard.isNotEmpty() }
        assertEquals(listOf("none"), heard)
        assertEquals(0, view.childCount)
    }

    @Test
    fun selectorSkipsUninitializedAndUnfilledAdapters() {
        // The first adapter is never initialized. The second is initialized and then paused, so
        // its requestAd returns false. Only the third is initialized and active; once it is
        // paused, no adapter is selected.
        val (uninitialized, paused, ready) = List(3) { StandInBannerAdapter(30) }
        paused.initialize(null)
        paused.pause()
        ready.initialize(null)
        val selector = AdapterMediationSelector.newInstance(listOf(uninitialized, paused, ready), null, emptyMap(), null)
        assertSame(ready, selector.call().selectedAdapter)
        ready.pause()
        assertFalse(selector.call().wasAdapterSelected())
    }

    @Test
    fun mediatorMatchesTypeAndTagInBlueprintOrder() {
        // Entries are matched by type and tag and kept in insertion order, giving intervals 10 and
        // 30; the "sports" entry (20) is skipped.
        val blueprint = Blueprint().add(BANNER, "news", adapterName, 10).add(BANNER, "sports", adapterName, 20)
            .add(BANNER, "news", adapterName, 30)
        assertEquals(listOf(10, 30), Mediator(blueprint).getBannerAdapters(BANNER, "news").map { it.displayInterval })
    }
}
