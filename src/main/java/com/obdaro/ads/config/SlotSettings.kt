package com.obdaro.ads.config

/** Where a screen puts its ads. */
interface SlotSettings {

    /** A native ad at [firstSlot], then one after every [interval] cells. */
    class NativeSlotSettings(val firstSlot: Int, val interval: Int) : SlotSettings {

        /** The ads' positions among [cellCount] cells, counted in the list that holds the ads too. */
        fun positions(cellCount: Int): List<Int> =
            if (cellCount < firstSlot) emptyList()
            else (0..(cellCount - firstSlot) / interval).map { firstSlot + it * (interval + 1) }
    }
}
