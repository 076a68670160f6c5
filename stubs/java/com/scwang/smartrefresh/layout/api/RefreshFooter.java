// Stand-in for SmartRefreshLayout 1.0.5 (not served): a footer shown at the bottom of the layout while it loads more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
