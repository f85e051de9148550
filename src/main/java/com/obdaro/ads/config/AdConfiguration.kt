/*
 * Maps each ad context to its native slots: on category screens, first ad at 2, then one every 4
 * cells.
 */
package com.obdaro.ads.config

import com.obdaro.ads.config.constants.ContextId

class AdConfiguration {

    fun getNativeSettings(contextId: ContextId) = when (contextId) {
        ContextId.CATEGORY -> SlotSettings.NativeSlotSettings(firstSlot = 2, interval = 4)
    }
}
