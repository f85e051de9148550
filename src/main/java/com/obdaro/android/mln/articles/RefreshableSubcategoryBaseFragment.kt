/*
 * A base fragment that inflates the subclass's layout, finds its RecyclerView and lets the
 * subclass set it up. On each start it loads the subcategory's articles on the io scheduler and
 * hands them to updateRefreshableData on the main thread. A failed load is logged and shows the
 * content error over the list. onStop unsubscribes, so no result arrives after the page stops.
 */
package com.obdaro.android.mln.articles

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.newscycle.android.mln.streams.util.EmptiableListContainer
import com.obdaro.android.mln.R
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.categoryviewer.SubcategoryContentBaseFragment
import com.obdaro.mlndata.content.Article
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import kotlin.properties.Delegates

/**
 * Shows the subcategory's articles in a list, loaded each time the page starts. The layout holds the
 * list as `refreshable_view` inside an [EmptiableListContainer].
 */
abstract class RefreshableSubcategoryBaseFragment : SubcategoryContentBaseFragment() {
    /**
     * Set in onCreateView, so reading it earlier throws.
     */
    lateinit var refreshableView: RecyclerView
    private var loading: Subscription? = null

    @LayoutRes
    abstract fun getRefreshableViewLayoutId(): Int

    abstract fun setupRefreshableView(view: RecyclerView)

    /**
     * Called on the main thread with each loaded list.
     */
    abstract fun updateRefreshableData(data: List<Article>)

    abstract fun getLoggingTag(): String

    /** A property that calls [onChange] each time it is set. */
    protected fun <T> changeWatcher(initial: T, onChange: () -> Unit) =
        Delegates.observable(initial) { _, _, _ -> onChange() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getRefreshableViewLayoutId(), container, false)
        // The layout needs a RecyclerView with id refreshable_view, or the cast throws.
        refreshableView = view.findViewById<View>(R.id.refreshable_view) as RecyclerView
        setupRefreshableView(refreshableView)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Without a subcategory argument, nothing loads and no error shows.
        val sub = subcategory ?: return
        loading = MobileLocalNews.getContentClient().getArticles(sub)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateRefreshableData(it) }) {
                Timber.tag(getLoggingTag()).e(it, "Loading subcategory %s failed", sub.id)
                setError(EmptiableListContainer.ErrorType.CONTENT, true)
            }
    }

    override fun onStop() {
        // Cancels an unfinished load before stopping, so neither callback runs afterwards.
        loading?.unsubscribe()
        super.onStop()
    }

    /**
     * The list's direct parent must be an EmptiableListContainer, or the cast throws
     * ClassCastException.
     */
    fun setError(type: EmptiableListContainer.ErrorType, show: Boolean) =
        (refreshableView.parent as EmptiableListContainer).showError(type, show)
}
