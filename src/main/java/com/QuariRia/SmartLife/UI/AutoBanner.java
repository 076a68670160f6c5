/*
 * Shows a list of image URLs in a ViewPager and advances it every three seconds on the main
 * thread. initBanner attaches the pager, or creates one inside a given ViewGroup. The add methods
 * append a URL and a corner flag to two parallel lists, and every change rebuilds all pages. start
 * posts a repeating Runnable that stops itself once the pager is detached. Tapping page n passes n
 * to an OnBannerListener found on the context or on a Fragment whose view contains the pager.
 */
package com.QuariRia.SmartLife.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Adapter.CropCornerTransformation;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：在给定的View（ViewPager，或往其中放一个ViewPager的ViewGroup）上显示图片，start()后每3秒自动翻页。
 * 点击第n张时回调所在Activity或包含该View的Fragment实现的 OnBannerListener.OnBannerClick(n)
 */
public class AutoBanner {

    private static final long INTERVAL = 3000;

    private final Context context;
    private final List<String> urls = new ArrayList<>();
    /**
     * Parallel to urls: entry i says whether page i gets rounded corners, and add and clear keep
     * both lists the same length.
     */
    private final List<Boolean> roundCorners = new ArrayList<>();
    /**
     * Bound to the main looper, so autoPlay moves the pager on the UI thread whichever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    /**
     * Stops start from posting autoPlay twice; autoPlay resets it when the pager is gone, so a
     * later start can run again.
     */
    private boolean started = false;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so changed
            // URLs or flags appear, at the cost of reloading all images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setOnClickListener(v -> onBannerClick(position));
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // CenterCrop runs before the corner transform, so the 8dp corners are cut from the
            // cropped image rather than the full one.
            if (roundCorners.get(position)) {
                int radius = AppUtils.dp2px(context, 8);
                Glide.with(context).load(urls.get(position))
                        .transform(new CenterCrop(context), new CropCornerTransformation(context, radius)).into(img);
            } else {
                Glide.with(context).load(urls.get(position)).centerCrop().into(img);
            }
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // A missing or detached pager ends the loop and clears started instead of rescheduling
            // forever.
            if (pager == null || !ViewCompat.isAttachedToWindow(pager)) {
                started = false;
                return;
            }
            if (urls.size() > 1) {
                // Wraps from the last page to the first, e.g. with 3 pages 2 → (2+1)%3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size(), true);
            }
            // Keeps rescheduling even with 0 or 1 page, so images added later start cycling
            // without another start call.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoBanner(Context context) {
        this.context = context;
    }

    public AutoBanner initBanner(View view) {
        // Any view that is not a ViewPager is cast to ViewGroup, so other View types throw
        // ClassCastException; call this before start.
        if (view instanceof ViewPager) {
            pager = (ViewPager) view;
        } else {
            pager = new ViewPager(context);
            ((ViewGroup) view).addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        pager.setAdapter(adapter);
        return this;
    }

    public void addBannerItem(String url) {
        add(url, false);
    }

    /**
     * 圆角图片
     */
    public void addBannerItemWithRectRadios(String url) {
        add(url, true);
    }

    private void add(String url, boolean roundCorner) {
        urls.add(url);
        roundCorners.add(roundCorner);
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        urls.clear();
        roundCorners.clear();
        adapter.notifyDataSetChanged();
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(autoPlay, INTERVAL);
        }
    }

    private void onBannerClick(int position) {
        OnBannerListener listener = null;
        if (context instanceof OnBannerListener) {
            listener = (OnBannerListener) context;
        } else if (context instanceof FragmentActivity) {
            listener = findListener(((FragmentActivity) context).getSupportFragmentManager().getFragments());
        }
        if (listener != null) {
            listener.OnBannerClick(position);
        }
    }

    //找到界面中包含本轮播图、实现了OnBannerListener的Fragment
    private OnBannerListener findListener(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded()) continue;
            if (fragment instanceof OnBannerListener && fragment.getView() != null) {
                // Walks up from the pager's parent; a listener Fragment counts only if its root
                // view is an ancestor, so one elsewhere on screen is skipped.
                for (ViewParent p = pager.getParent(); p != null; p = p.getParent()) {
                    if (p == fragment.getView()) return (OnBannerListener) fragment;
                }
            }
            // Child fragments are searched depth-first even when this Fragment didn't match.
            OnBannerListener listener = findListener(fragment.getChildFragmentManager().getFragments());
            if (listener != null) return listener;
        }
        return null;
    }
}
