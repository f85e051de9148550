package com.obdaro.android.mln.ads.networks

/** A source of ads; null when it has none for the targeting. */
interface AdNetwork<T> {
    fun requestAd(targeting: AdTargeting): T?
}

/** Asks its networks in order for each ad; the first that fills wins. */
class AdMediator<T>(private val networks: List<AdNetwork<T>>, private val targeting: AdTargeting) {

    fun requestAd(): T? = networks.asSequence().mapNotNull { it.requestAd(targeting) }.firstOrNull()
}
