/*
 * The data of a native ad cell, drawn in streams: its network name and headline.
 */
package com.obdaro.android.mln.app.data.ads

import com.newscycle.android.mln.streams.adapter.StreamData

class NativeStreamAd(val network: String, val headline: String) : StreamData
