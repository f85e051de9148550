package com.obdaro.android.mln.ads.networks

import com.obdaro.android.mln.app.data.ads.NativeStreamAd

/**
 * Stand-in for a native ad network; no ad network is rebuilt here. It fills every request with an
 * ad naming the targeting's keywords and a running number.
 */
class StandInNativeAdNetwork : AdNetwork<NativeStreamAd> {
    private var adsMade = 0

    @Synchronized
    override fun requestAd(targeting: AdTargeting) =
        NativeStreamAd(NETWORK, "Local ${targeting.keywords.joinToString()} offer #${++adsMade}")

    companion object {
        const val NETWORK = "StandInNativeNetwork"
    }
}
