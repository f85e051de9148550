/*
 * Creates the ad manager, backed by the one native network listed, and the ad configuration. The
 * manager builds mediators that ask its networks in order for a given targeting.
 */
package com.obdaro.android.mln.ads

import com.obdaro.ads.config.AdConfiguration
import com.obdaro.ads.config.constants.ContextId
import com.obdaro.android.mln.ads.networks.AdMediator
import com.obdaro.android.mln.ads.networks.AdNetwork
import com.obdaro.android.mln.ads.networks.AdTargeting
import com.obdaro.android.mln.ads.networks.StandInNativeAdNetwork
import com.obdaro.android.mln.app.data.ads.NativeStreamAd

class AdModule {
    val adManager = AdManager(listOf(StandInNativeAdNetwork()))
    val adConfiguration = AdConfiguration()
}

class AdManager(private val streamNetworks: List<AdNetwork<NativeStreamAd>>) {

    /**
     * contextId is not used, so every context gets the same networks in the same order.
     */
    fun createStreamMediator(contextId: ContextId, targeting: AdTargeting) = AdMediator(streamNetworks, targeting)
}
