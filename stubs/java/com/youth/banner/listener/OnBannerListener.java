// Stand-in for youth Banner 1.4 (not served): the banner's click listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
