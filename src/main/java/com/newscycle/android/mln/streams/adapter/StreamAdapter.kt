package com.newscycle.android.mln.streams.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/** Draws one kind of [StreamData]. */
interface StreamExtension {
    fun handles(data: StreamData): Boolean

    fun createView(parent: ViewGroup): View

    fun bind(view: View, data: StreamData)
}

/** Runs on every bind, after the cell's extension. */
interface StreamHook {
    fun onBind(view: View, data: StreamData)
}

class StreamCell(val data: StreamData, val extension: StreamExtension)

/**
 * A stream of cells, each drawn by the first extension that handles its data; the view type is
 * the extension's index.
 */
abstract class StreamAdapter(private val extensions: List<StreamExtension>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val cells = mutableListOf<StreamCell>()
    private val hooks = mutableListOf<StreamHook>()

    protected fun cellOf(data: StreamData) = StreamCell(data, extensions.first { it.handles(data) })

    fun getCell(position: Int) = cells[position]

    fun insertCell(position: Int, data: StreamData) {
        cells.add(position, cellOf(data))
        notifyItemInserted(position)
    }

    fun addHook(hook: StreamHook) {
        hooks.add(hook)
    }

    override fun getItemCount() = cells.size

    override fun getItemViewType(position: Int) = extensions.indexOf(cells[position].extension)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(extensions[viewType].createView(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = cells[position]
        cell.extension.bind(holder.itemView, cell.data)
        hooks.forEach { it.onBind(holder.itemView, cell.data) }
    }
}
