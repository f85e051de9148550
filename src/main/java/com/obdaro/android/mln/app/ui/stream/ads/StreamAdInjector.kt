/*
 * Fills a stream with native ads. It takes the ad positions from the slot settings and the current
 * item count, asks the mediator once per position on the io scheduler, and inserts the ads that
 * came back on the main thread.
 */
package com.obdaro.android.mln.app.ui.stream.ads

import android.support.v7.widget.RecyclerView
import com.newscycle.android.mln.streams.adapter.StreamAdapter
import com.obdaro.ads.config.SlotSettings
import com.obdaro.android.mln.ads.networks.AdMediator
import com.obdaro.android.mln.app.data.ads.NativeStreamAd
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object StreamAdInjector {

    /** Requests the ads off the main thread, then inserts the filled ones at the view's slots, in order. */
    fun inject(mediator: AdMediator<NativeStreamAd>, slotSettings: SlotSettings.NativeSlotSettings, view: RecyclerView): Subscription {
        val adapter = view.adapter as StreamAdapter
        // Positions are fixed at the item count when inject runs. With firstSlot 2, interval 4 and
        // 10 cells they are 2, 7 and 12.
        val positions = slotSettings.positions(adapter.itemCount)
        // Unfilled requests are dropped, so ad i goes to positions[i]. Inserting in ascending
        // order matches positions counted in a list that already holds the earlier ads.
        return Observable.fromCallable { positions.mapNotNull { mediator.requestAd() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { ads -> ads.forEachIndexed { i, ad -> adapter.insertCell(positions[i], ad) } }
    }
}
