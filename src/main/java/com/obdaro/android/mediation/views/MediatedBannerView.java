/*
 * A FrameLayout that rotates banner ads chosen by a mediation selector. initialize builds the
 * adapters from a Blueprint and readies the selector, and start schedules the first update on a
 * single-thread scheduled executor. Each update runs the selector as a task on that executor. A
 * chosen adapter's view is swapped in through mHandler, and the next update is scheduled after
 * that adapter's display interval. A failed or empty selection retries after 25 seconds, and
 * updates that come due while the view is hidden wait until it is visible again.
 */
package com.obdaro.android.mediation.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdaro.android.mediation.AppAdvisor;
import com.obdaro.android.mediation.MediatedAdType;
import com.obdaro.android.mediation.adapters.AdAdvisor;
import com.obdaro.android.mediation.adapters.BannerClientAdapter;
import com.obdaro.android.mediation.adapters.BaseClientAdapter;
import com.obdaro.android.mediation.mediators.Mediator;
import com.obdaro.android.mediation.plans.Blueprint;
import com.obdaro.android.mediation.selector.AdapterMediationSelector;
import com.obdaro.android.mediation.selector.SelectionResult;
import com.obdaro.id3269.R;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class MediatedBannerView extends FrameLayout {

    /**
     * Ad slot size in dp; switchChild scales these by display density before adding the ad view.
     */
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;

    /**
     * Told after each selection, either with the chosen adapter's network name or without a
     * selection when selection failed or picked nothing.
     */
    public static interface OnBannerAdRotationListener {
        public void onAdRotationWithoutSelection();

        public void onRotationWithSelection(String networkname);
    }


    private AppAdvisor appAdvisor = null;
    /**
     * Held weakly so the view does not keep the advisor alive; if it is collected, executeUpdate
     * reuses the selector's last params and location.
     */
    private WeakReference<AdAdvisor> mAdvisor = null;
    private MediatedAdType mAdType = null;
    private Mediator mMediator = null;

    private AdapterMediationSelector mSelector;
    /**
     * One thread runs both the scheduled refresh and the selector task that each refresh submits.
     */
    private final ListeningScheduledExecutorService executorService = MoreExecutors.listeningDecorator(Executors.newScheduledThreadPool(1));
    /**
     * Guarded by this; keeps the latest scheduled refresh so a new schedule or destroy can cancel
     * it.
     */
    private ScheduledFuture mRefreshFuture;
    private boolean mDebugMode = false;
    private String mDebugId = null;
    private TextView mDebugText;

    private List<BannerClientAdapter> mAdapters;
    private boolean hasVisibility;
    /**
     * Set when an update came due while hidden, or after initialize, so onVisibilityChanged knows
     * to fire one as soon as the view becomes visible.
     */
    private boolean hasPendingRefresh;

    /**
     * Refers to the view only weakly, so a refresh still queued on the executor does not keep a
     * discarded view alive.
     */
    private Runnable mRefreshRunnable = new RefreshRunnable(this);
    /**
     * Starts as an empty reference so the selection callbacks can call get() before any listener
     * is set.
     */
    private WeakReference<OnBannerAdRotationListener> mAdRotationObserver = new WeakReference<>(null);

    private final Handler mHandler = new Handler();

    /**
     * Posted to mHandler to run showAdapter there; if either the view or the adapter has been
     * collected by then, the run does nothing.
     */
    private static class ShowAdapterRunnable implements Runnable {
        WeakReference<MediatedBannerView> wFrame = null;
        WeakReference<BannerClientAdapter> wAdapter = null;

        public ShowAdapterRunnable(MediatedBannerView frame, BannerClientAdapter adapter) {
            wAdapter = new WeakReference<BannerClientAdapter>(adapter);
            wFrame = new WeakReference<MediatedBannerView>(frame);
        }

        @Override
        public void run() {
            BannerClientAdapter adapter = wAdapter.get();
            MediatedBannerView view = wFrame.get();
            if (adapter != null && view != null) {
                view.showAdapter(adapter);
            }
        }
    }

    private static class RefreshRunnable implements Runnable {
        WeakReference<MediatedBannerView> wFrame = null;

        public RefreshRunnable(MediatedBannerView frame) {
            wFrame = new WeakReference<>(frame);
        }

        @Override
        public void run() {
            MediatedBannerView frame = wFrame.get();
            if (frame != null) {
                frame.executeUpdate();
            }
        }
    }

    public MediatedBannerView(Context context) {
        super(context);
        // In the layout editor only a grey labelled placeholder is added; no adapters are created.
        if (isInEditMode()) {
            setupEditMode(context);
        }
    }

    public MediatedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            setupEditMode(context);
        }
    }

    public MediatedBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            setupEditMode(context);
        }
    }

    /**
     * initialize must have run first, because mAdapters stays null until then and this loop would
     * throw.
     */
    public void resume() {
        for (BannerClientAdapter adapter : mAdapters) {
            Timber.d("Resuming ad adapter %s from context %s", adapter, getContext());
            adapter.resume();
        }
    }

    public void pause() {
        for (BannerClientAdapter adapter : mAdapters) {
            Timber.d("Pausing ad adapter %s from context %s", adapter, getContext());
            adapter.pause();
        }
    }

    public void destroy() {
        for (BannerClientAdapter adapter : mAdapters) {
            Timber.d("Tearing down ad adapter %s from context %s", adapter, getContext());
            adapter.destroy();
        }
        // After destroy, resume and pause see an empty adapter list, so repeat calls do nothing,
        // and no refresh is scheduled again.
        mAdapters = ImmutableList.of();
        // Cancelling under the same lock as scheduleUpdate keeps a new refresh from being
        // scheduled between the cancel and the shutdown; later scheduleUpdate calls see isShutdown
        // and return.
        synchronized (this) {
            if (mRefreshFuture != null) {
                mRefreshFuture.cancel(false);
            }
            executorService.shutdown();
        }
    }

    public void setDebugMode(boolean enable) {
        mDebugMode = enable;
        if (mDebugMode) {
            showDebugInfo();
        } else {
            removeDebugInfo();
        }
    }

    private void setupEditMode(Context context) {
        setBackgroundColor(0xFF4E4E4E);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText("MediatedBannerView");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(tv, params);
    }

    /**
     * Must run before start, resume, pause or executeUpdate. Adapters are fetched for
     * MediatedAdType.BANNER using the advisor's content tag; type is stored for start's null
     * check.
     */
    public void initialize(Blueprint blueprint, MediatedAdType type, AdAdvisor advisor, AppAdvisor appAdvisor) {

        mMediator = new Mediator(Preconditions.checkNotNull(blueprint));
        mAdvisor = new WeakReference<>(Preconditions.checkNotNull(advisor));
        mAdType = Preconditions.checkNotNull(type);
        this.appAdvisor = Preconditions.checkNotNull(appAdvisor);

        Timber.i("initializing banner adapters for context %s", getContext());
        mAdapters = mMediator.getBannerAdapters(MediatedAdType.BANNER, advisor.getContentTag());
        mSelector = AdapterMediationSelector.newInstance(mAdapters, appAdvisor,
                advisor.getAdRequestParams(), advisor.getLocation());

        Context context = getContext();
        // Adapters are only initialized when the view lives in an Activity, and only those still
        // UNINITIALIZED, so adapters in any other state are not initialized again.
        if (context instanceof Activity) {
            for (BannerClientAdapter adapter : mAdapters) {
                if (BaseClientAdapter.AdapterState.UNINITIALIZED.equals(adapter.getState())) {
                    adapter.initialize((Activity) context);
                }
            }
        }

        // Marks a refresh as pending, so a later change to VISIBLE fires an immediate update even
        // before start is called.
        hasVisibility = true;
        hasPendingRefresh = true;


    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility update the flags; changes reported for an
        // ancestor are passed through.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                hasVisibility = true;
                Timber.d("Has visibility");
                if (hasPendingRefresh) {
                    Timber.d("Firing Pending");
                    scheduleUpdate(0);
                } else {
                    Timber.d("Not firing Pending");
                }
            } else {
                Timber.d("Does not have visibility");
                hasVisibility = false;
            }
        }

        requestLayout();
    }

    public void start() {
        Preconditions.checkNotNull(mAdvisor, "Cannot start mediation view with null advisor");
        Preconditions.checkNotNull(mAdType, "Cannot start mediation view with null ad type");
        scheduleUpdate(0);
    }

    /**
     * Replaces any pending refresh with one that runs after the given seconds; cancel(false) lets
     * a refresh that is already running finish. After destroy it returns without scheduling.
     */
    private synchronized void scheduleUpdate(int seconds) {
        if (executorService.isShutdown()) {
            return;
        }
        if (mRefreshFuture != null) {
            mRefreshFuture.cancel(false);
        }
        mRefreshFuture = executorService.schedule(mRefreshRunnable, seconds, TimeUnit.SECONDS);
    }

    private void showAdapter(BannerClientAdapter adapter) {
        // The debug label is removed before counting children, so the count reflects only the ad
        // view, of which the frame holds at most one.
        View adView = adapter.consumeAdView();
        removeDebugInfo();
        int childCount = getChildCount();
        if (childCount == 0) {
            // First ad: set the ad background and add the view with nothing to remove.
            setBackgroundResource(R.color.ad_background);
            switchChild(null, adView);
        } else if (childCount != 1) {
            throw new RuntimeException("More then one child of mediated banner view!");
        } else {
            View existingChild = getChildAt(0);
            // If the adapter hands back the view already shown, it stays in place instead of being
            // removed and re-added.
            if (existingChild == adView) {
                Timber.d("View already displayed, not switching");
            } else {
                switchChild(existingChild, adView);
            }
        }
        adapter.onImpression();
        // The adapter just shown decides when the next rotation happens; scheduleUpdate treats the
        // interval as seconds.
        scheduleUpdate(adapter.getDisplayInterval());
        mDebugId = adapter.getDebugId();
        if (mDebugMode) {
            // Re-adds the label after the ad swap, so it sits above the ad with this adapter's
            // debug id.
            showDebugInfo();
        }
    }

    private void removeDebugInfo() {
        if (null != mDebugText) {
            if (mDebugText.getParent() == this) {
                removeView(mDebugText);
            }
        }
    }

    private void showDebugInfo() {
        // Callers check mDebugMode first; setDebugMode only calls this after enabling it.
        Preconditions.checkState(mDebugMode, "Never show debug info when not in debug mode!");
        // With no ad shown yet there is no id to display; showAdapter calls this again once an id
        // is known.
        if (null != mDebugId) {
            if (null == mDebugText) {
                mDebugText = new TextView(getContext());
                mDebugText.setBackgroundColor(0x88000000);
                mDebugText.setTextColor(0xFFDCFF91);
                mDebugText.setTextSize(16);
                mDebugText.setGravity(Gravity.CENTER);
            }
            SpannableString displayString = new SpannableString(mDebugId);
            // Bolds the whole id, from index 0 to its length.
            displayString.setSpan(new StyleSpan(Typeface.BOLD), 0, displayString.length(), 0);
            mDebugText.setText(displayString);
            // The label is reused across rotations, so it is only added if it is not already a
            // child.
            if (mDebugText.getParent() != this) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                addView(mDebugText, layoutParams);
            }
        } else {
            Timber.d("Cannot show debug info yet because debug id is null! Will show once ad is requested!");
        }
    }

    /**
     * Hides and removes the old ad, then adds the new one centred at the fixed banner size.
     */
    private void switchChild(View outgoingChild, View incomingChild) {
        Preconditions.checkNotNull(incomingChild);
        if (null != outgoingChild) {
            outgoingChild.setVisibility(GONE);
            removeView(outgoingChild);
        }
        incomingChild.setVisibility(VISIBLE);
        // Pixel size is dp times density, truncated by the cast; at density 1.5, 50 dp gives 75 px
        // high and 320 dp gives 480 px wide.
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        int width = (int) (WIDTH_DP * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(width, height, Gravity.CENTER);
        addView(incomingChild, params);
    }

    /**
     * Reached through RefreshRunnable on the executor thread. While hidden it only marks a refresh
     * as pending. While visible it updates the selector's params, location and adapters, then
     * submits the selector to the same executor and acts on its result in the callback.
     */
    public void executeUpdate() {
        if (hasVisibility) {
            hasPendingRefresh = false;
            AdAdvisor advisor = mAdvisor.get();
            // If the advisor has been collected, the selector keeps the params and location it
            // already had.
            if (null != advisor) {
                mSelector.setAdvice(advisor.getAdRequestParams());
                mSelector.setLocation(advisor.getLocation());
            }
            // Passes in the current list, which is empty after destroy.
            mSelector.setAdapters(mAdapters);
            ListenableFuture<SelectionResult> result = executorService.submit(mSelector);


            Futures.addCallback(result, new FutureCallback<SelectionResult>() {
                @Override
                public void onFailure(Throwable failure) {
                    Timber.d("Selector onFailure: " + failure);
                    final OnBannerAdRotationListener listener = mAdRotationObserver.get();
                    if (listener != null) {
                        listener.onAdRotationWithoutSelection();
                    }
                    // Retries after 25 seconds, whatever the cause of the failure.
                    scheduleUpdate(25);
                }

                @Override
                public void onSuccess(SelectionResult result) {
                    BannerClientAdapter adapter;
                    final OnBannerAdRotationListener listener = mAdRotationObserver.get();
                    if (result.wasAdapterSelected()) {
                        Timber.d("Selector onSuccess with selected adapter!");
                        adapter = (BannerClientAdapter) result.getSelectedAdapter();
                        // View work is handed to mHandler; the next refresh is scheduled by
                        // showAdapter once the ad is shown, not here.
                        mHandler.post(new ShowAdapterRunnable(MediatedBannerView.this, adapter));
                        if (listener != null) {
                            listener.onRotationWithSelection(adapter.getActiveNetworkName());
                        }
                    } else {
                        Timber.d("Selector onSuccess but without selected adapter!");
                        // Nothing selected: retry after 25 seconds, the same delay as on failure.
                        scheduleUpdate(25);
                        if (listener != null) {
                            listener.onAdRotationWithoutSelection();
                        }
                    }
                }
            });
        } else {
            hasPendingRefresh = true;
        }
    }

    public void setOnAdRotationListener(OnBannerAdRotationListener listener) {
        // Held weakly, so the caller must keep its own reference or callbacks stop without notice.
        mAdRotationObserver = new WeakReference<>(listener);
    }

}
