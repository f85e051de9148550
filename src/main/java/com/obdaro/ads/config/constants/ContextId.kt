package com.obdaro.ads.config.constants

/** The kinds of screen that show ads. */
enum class ContextId { CATEGORY }
