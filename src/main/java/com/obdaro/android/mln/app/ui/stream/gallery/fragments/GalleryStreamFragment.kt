/*
 * Shows an article's media as a vertical stream of cells with native ads mixed in, and keeps a
 * share menu item in step with the cell at the top of the list. onCreate reads the target URI and
 * the subcategory flag from the arguments. setupRefreshableView then builds the adapter, scroll
 * listener, ad mediator and slot settings. Later, updateRefreshableData turns articles into cells,
 * restarts ad injection and, on the first load only, scrolls to the URI's target. The showShare
 * flag is shared by the menu, the scroll listener and the first-load logic.
 */
package com.obdaro.android.mln.app.ui.stream.gallery.fragments

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.obdaro.ads.config.SlotSettings
import com.obdaro.ads.config.constants.ContextId
import com.obdaro.android.mln.R
import com.obdaro.android.mln.ads.networks.AdMediator
import com.obdaro.android.mln.ads.networks.AdTargeting
import com.obdaro.android.mln.app.data.ads.NativeStreamAd
import com.obdaro.android.mln.app.ui.stream.ads.StreamAdInjector
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryHeaderCellData
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryImageData
import com.obdaro.android.mln.app.ui.stream.gallery.activities.GalleryActivity
import com.obdaro.android.mln.app.ui.stream.util.StreamExtensionBuilder
import com.obdaro.android.mln.application.MobileLocalNews
import com.obdaro.android.mln.articles.RefreshableSubcategoryBaseFragment
import com.obdaro.android.mln.categoryviewer.SubcategoryContentBaseFragment
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity
import com.obdaro.android.mln.content.navigation.MlnUriIntents
import com.obdaro.mlndata.content.Article
import com.obdaro.mlndata.content.SubcategoryType
import com.obdaro.mlndata.content.impl.MediaItem
import com.obdaro.mlndata.content.impl.Shareable
import com.obdaro.mlndata.content.utility.Articles
import com.obdaro.mlndata.uri.MlnUri
import com.newscycle.android.mln.streams.adapter.StreamAdapter
import com.newscycle.android.mln.streams.adapter.StreamData
import com.newscycle.android.mln.streams.adapter.StreamDataListAdapter
import com.newscycle.android.mln.streams.adapter.hookable.StreamTintHook
import com.newscycle.android.mln.streams.util.EmptiableListContainer
import com.newscycle.android.mln.streams.util.MarginItemDecoration
import com.newscycle.android.mln.views.utils.AppThemeTinter

import rx.Subscription

class GalleryStreamFragment : RefreshableSubcategoryBaseFragment() {
    private lateinit var streamAdapter: StreamDataListAdapter
    private lateinit var slotSettings: SlotSettings.NativeSlotSettings
    private lateinit var adMediator: AdMediator<NativeStreamAd>
    private var adInjectSubscription: Subscription? = null
    /**
     * Starts true. The delegate is given a callback that invalidates the host activity's options
     * menu. When the fragment is detached, activity is null and the callback does nothing.
     */
    private var showShare by changeWatcher(true) { activity?.invalidateOptionsMenu() }
    private lateinit var uri: MlnUri

    /**
     * Makes sure the scroll-to-target step in updateRefreshableData runs once per creation.
     * onCreate sets it back to true.
     */
    private var firstContentLoad = true
    /**
     * Read from EXTRA_FOR_SUBCAT and defaults to true. When false and the URI has an article
     * filter, the data is laid out as one header plus its image cells per matching article.
     */
    private var openSubcat = true

    /**
     * Shares the cell at the first visible position, but only when that cell's data is Shareable
     * with non-null shareData. An empty adapter does nothing.
     */
    fun launchShareNavigation() {
        val adapter = refreshableView.adapter
        if (adapter.itemCount > 0) {
            // This cast relies on setupRefreshableView having installed a LinearLayoutManager.
            val m = refreshableView.layoutManager as LinearLayoutManager
            val pos = m.findFirstVisibleItemPosition()
            val data = (refreshableView.adapter as StreamAdapter).getCell(pos).data
            (data as? Shareable)?.shareData?.let {
                context.startActivity(MlnUriIntents.shareIntent(context, it))
            }
        }
    }

    fun showShare(): Boolean = showShare

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.image_gallery_menu, menu)
        AppThemeTinter.colorizeMenu(menu, Color.WHITE)
    }

    /**
     * Home finishes the activity and share starts the share flow. Both branches then fall through
     * and return the superclass result, the same as unhandled items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> activity.finish()
            R.id.share -> launchShareNavigation()
            else -> return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Re-shows the support action bar each time this fragment becomes visible. It is a no-op
        // when the activity is not an AppCompatActivity or has no support action bar.
        if (isVisibleToUser)
            (activity as? AppCompatActivity)?.supportActionBar?.show()

        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a ViewCategoryActivity host gets this fragment's menu, so the share item exists
        // only there.
        if (activity is ViewCategoryActivity) setHasOptionsMenu(true)
        firstContentLoad = true
        // Throws IllegalStateException with this message if the argument is missing or is not an
        // MlnUri. newInstance always stores it.
        uri = checkNotNull(arguments?.getSerializable(EXTRA_URI) as? MlnUri) { "Must specify URI for gallery stream fragment" }
        openSubcat = arguments?.getBoolean(EXTRA_FOR_SUBCAT) ?: true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the scroll listener added in setupRefreshableView and stops the ad injection.
        refreshableView.clearOnScrollListeners()
        adInjectSubscription?.unsubscribe()
    }

    override fun getLoggingTag() = TAG

    @LayoutRes override fun getRefreshableViewLayoutId() = R.layout.fragment_gallery_stream

    override fun setupRefreshableView(view: RecyclerView) {
        val innerPad = resources.getDimension(R.dimen.stream_inner_padding)
        val outerPad = resources.getDimension(R.dimen.stream_outer_padding)

        // The left margin is zero everywhere. The right margin uses the outer padding, with the
        // inner padding as its mid value.
        view.addItemDecoration(
            MarginItemDecoration(
                left = MarginItemDecoration.Spec.newSpec(0f),
                right = MarginItemDecoration.Spec.newSpec(outerPad).withMid(innerPad)
            )
        )
        // Only a GalleryActivity host adds equal top and bottom padding.
        if (activity is GalleryActivity) {
            val pad = Math.round(resources.getDimension(R.dimen.video_scroll_padding))
            refreshableView.setPadding(0, pad, 0, pad)
        }

        // The adapter understands image cells, header cells and stream ad cells, and is tinted
        // with the app theme color.
        streamAdapter = StreamDataListAdapter(
            StreamExtensionBuilder()
                .imageCell()
                .headerCell()
                .streamAds(true)
                .createExtensions()
        )
            .apply { addHook(StreamTintHook(MobileLocalNews.getAppThemeTinter().color)) }

        view.apply {
            isNestedScrollingEnabled = false
            adapter = streamAdapter
            layoutManager = LinearLayoutManager(activity.applicationContext, LinearLayoutManager.VERTICAL, false)
            // Recomputes showShare only once scrolling settles. The range check skips the -1 that
            // findFirstVisibleItemPosition gives when nothing is visible, and any stale position
            // past the end.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val m = layoutManager as LinearLayoutManager
                        val pos = m.findFirstVisibleItemPosition()
                        if (pos >= 0 && pos < refreshableView.adapter.itemCount) {
                            val data = (refreshableView.adapter as StreamAdapter).getCell(pos).data
                            showShare = (data as? Shareable)?.shareData != null
                        }
                    }
                }
            })
        }

        // The mediator and slot settings both use the CATEGORY context. They are lateinit and are
        // read by StreamAdInjector in updateRefreshableData, so this setup must come first.
        val adModule = MobileLocalNews.getAdModule()
        adModule.adManager
            .apply {
                adMediator = createStreamMediator(ContextId.CATEGORY, AdTargeting.fromSubcategory(subcategory, MobileLocalNews.getDetectedLocation()))
            }
        slotSettings = adModule.adConfiguration.getNativeSettings(ContextId.CATEGORY)
    }

    /**
     * Picks one of three layouts. With openSubcat true, or with no article filter, articles are
     * non-null, sorted, indexed and expanded through IndexedArticleStreamData. Otherwise only
     * filtered articles become header-plus-image runs.
     */
    override fun updateRefreshableData(data: List<Article>) {
        val streamData = if (!openSubcat) {
            uri.articleFilter?.let { filter ->
                data
                    .asSequence()
                    .filterNotNull()
                    .filter { filter.call(it) }
                    .flatMap { article ->
                        val shareData = Articles.getShareData(article)
                        val imageList = article
                            .getMedia(MediaItem.MediaType.IMAGE)
                            .asSequence()
                            .map { it.entry }
                            .map { GalleryImageData.newInstance(it, shareData) as StreamData }
                            .toMutableList()
                            .also {
                                // The header goes in after the images are mapped, so it.size is
                                // the image count. For example, 3 images give a header with count
                                // 3 and a 4-cell run.
                                it.add(0, GalleryHeaderCellData.newInstance(article, it.size, false))
                            }
                        // flatMap joins the runs in article order, so each header sits directly
                        // before its own images.
                        imageList.asSequence()
                    }
                    .toList()
            } ?: data
                .asSequence()
                .filterNotNull()
                .sorted()
                .withIndex()
                .flatMap { IndexedArticleStreamData(it) }.toList()

        } else {
            data
                .asSequence()
                .filterNotNull()
                .sorted()
                .withIndex()
                .flatMap { IndexedArticleStreamData(it) }.toList()

        }
        // Reports a content error only when articles arrived but produced no cells. An empty input
        // list sets no error here.
        if (streamData.isEmpty() && data.isNotEmpty()) {
            setError(EmptiableListContainer.ErrorType.CONTENT, true)
        }

        with(streamAdapter) {
            setData(streamData)
            notifyDataSetChanged()
        }
        // The previous injection is cancelled before a new one starts, so at most one injector
        // subscription is held for the view at a time.
        adInjectSubscription?.unsubscribe()
        adInjectSubscription = StreamAdInjector.inject(
            mediator = adMediator,
            slotSettings = slotSettings,
            view = refreshableView
        )

        if (firstContentLoad) {
            firstContentLoad = false

            // Scroll to the image the uri points at, else to its article's header
            val filteredArticle = uri.articleFilter?.let { filter -> data.firstOrNull { filter.call(it) } }
            // Null when the URI has no article filter or no article matches. Otherwise it is the
            // clicked image's index, else the matching header's index, else 0.
            val scrollIndex = filteredArticle?.let {
                // Finds the header of the matched article by comparing guids.
                val indexOfHeader = streamData
                    .withIndex()
                    .firstOrNull {
                        with(it.value) {
                            this is GalleryHeaderCellData && this.guid == filteredArticle.guid
                        }
                    }?.index

                // The first media entry the uri's media filter picks from the matched article; null
                // when there is no media filter or no match.
                val clickedEntry = uri.mediaFilter?.getMedia(it)?.firstOrNull()?.entry

                // Searches only the matched article's run. dropWhile skips to its header, and
                // takeWhile stops at the next header with another guid. Example: for [H(A), a1,
                // a2, H(B), b1] with a clicked URL equal to a2's, the window is indices 0 to 2 and
                // the result is 2.
                val indexToMove = clickedEntry
                    ?.let { clicked ->
                        streamData.withIndex()
                            .dropWhile {
                                with(it.value) {
                                    this !is GalleryHeaderCellData || this.guid != filteredArticle.guid
                                }
                            }
                            .takeWhile {
                                with(it.value) {
                                    this !is GalleryHeaderCellData || this.guid == filteredArticle.guid
                                }
                            }
                            .firstOrNull {
                                with(it.value) {
                                    this is GalleryImageData && this.url == clicked.url
                                }
                            }?.index
                    }
                (indexToMove ?: indexOfHeader) ?: 0
            }
            // Nothing scrolls when no article matched, so the list stays at the top.
            scrollIndex?.let {
                refreshableView.scrollToPosition(it)
            }
            // Takes showShare from the target cell, or from cell 0 when there is no target. Other
            // cell types leave the flag as it was.
            if (streamData.isNotEmpty()
                && streamData[scrollIndex ?: 0] is GalleryHeaderCellData) {
                showShare = (streamData[scrollIndex ?: 0] as GalleryHeaderCellData).share != null
            } else if (streamData.isNotEmpty()
                && streamData[scrollIndex ?: 0] is GalleryImageData) {
                showShare = (streamData[scrollIndex ?: 0] as GalleryImageData).share != null
            }
        }
    }

    /**
     * Falls back to UNKNOWN when no subcategory is available.
     */
    override fun getSubcatType() = subcategory?.subcategoryType ?: SubcategoryType.UNKNOWN

    companion object {

        /**
         * Starts from the base class's arguments for the URI, or an empty Bundle when those are
         * null. It then adds the URI and the subcategory flag, which defaults to true.
         */
        @JvmStatic
        fun newInstance(
            uri: MlnUri,
            forSubcategory: Boolean = true
        ): GalleryStreamFragment {
            val args = SubcategoryContentBaseFragment.createArguments(uri) ?: Bundle()
            val instance = GalleryStreamFragment()
            args.putSerializable(EXTRA_URI, uri)
            args.putBoolean(EXTRA_FOR_SUBCAT, forSubcategory)
            instance.arguments = args

            return instance
        }

        private val TAG = GalleryStreamFragment::class.java.simpleName
        /**
         * Argument keys are prefixed with the class's simple name.
         */
        private val EXTRA_FOR_SUBCAT = "$TAG.EXTRA_FOR_SUBCAT"
        private val EXTRA_URI = "$TAG.EXTRA_URI"
    }
}
