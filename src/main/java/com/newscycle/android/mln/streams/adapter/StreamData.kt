package com.newscycle.android.mln.streams.adapter

/** The data of one cell of a stream. */
interface StreamData
