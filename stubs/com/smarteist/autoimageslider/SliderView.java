/*
 * Stand-in for the image slider library's SliderView (com.github.smarteist:autoimageslider, not
 * served here): a frame holding a ViewPager that shows the pages of a SliderViewAdapter, can be
 * swiped, and once auto cycling is started moves to the next page (direction 0, wrapping to the
 * first), the previous one (1) or back and forth (2) every scroll time.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {
    private final ViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> mAdapter;
    private int mDirection;
    private boolean mForward = true;
    private int mScrollTimeMs = 2000;
    private boolean mAutoCycle;
    private boolean mCycling;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (!mCycling) return;
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (count > 1) {
                int current = mPager.getCurrentItem();
                int next;
                if (mDirection == 1) {
                    next = (current - 1 + count) % count;
                } else if (mDirection == 2) {
                    if (current == count - 1) mForward = false;
                    else if (current == 0) mForward = true;
                    next = mForward ? current + 1 : current - 1;
                } else {
                    next = (current + 1) % count;
                }
                // the page moves at once, so the page shown is the current one
                mPager.setCurrentItem(next, false);
            }
            mHandler.postDelayed(this, mScrollTimeMs);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        mAdapter = adapter;
        mPager.setAdapter(adapter == null ? null : new PagerBridge(adapter));
    }

    /** SIMPLETRANSFORMATION, the only transition, is the pager's own sliding: no transformer. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        mPager.setPageTransformer(false, null);
    }

    public void setAutoCycleDirection(int direction) {
        mDirection = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        mScrollTimeMs = seconds * 1000;
    }

    public void setAutoCycle(boolean autoCycle) {
        mAutoCycle = autoCycle;
        if (!autoCycle) stopCycling();
    }

    public void startAutoCycle() {
        if (!mAutoCycle) return;
        stopCycling();
        mCycling = true;
        mHandler.postDelayed(mCycle, mScrollTimeMs);
    }

    private void stopCycling() {
        mCycling = false;
        mHandler.removeCallbacks(mCycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCycling();
    }

    /** Shows a SliderViewAdapter's pages in the ViewPager, one holder per page on screen. */
    private static final class PagerBridge extends PagerAdapter {
        private final SliderViewAdapter<SliderViewAdapter.ViewHolder> mSlides;

        @SuppressWarnings("unchecked")
        PagerBridge(SliderViewAdapter<?> slides) {
            mSlides = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) slides;
            mSlides.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return mSlides.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SliderViewAdapter.ViewHolder holder = mSlides.onCreateViewHolder(container);
            mSlides.onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(((SliderViewAdapter.ViewHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((SliderViewAdapter.ViewHolder) object).itemView == view;
        }

        /** Every page is made again after a change, so new data shows at once. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
