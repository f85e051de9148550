/*
 * Shareable data exposes a title and link, or null when there is nothing to share.
 */
package com.obdaro.mlndata.content.impl

interface Shareable {
    val shareData: ShareData?
}

class ShareData(val title: String, val link: String)
