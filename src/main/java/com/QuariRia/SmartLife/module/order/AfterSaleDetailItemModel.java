/*
 * Wraps one after-sale detail entry for a list row: it turns literal backslash-n sequences into
 * real line breaks, picks a header or plain marker icon, and formats the creation time.
 */
package com.QuariRia.SmartLife.module.order;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.data.net.model.AfterSaleDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AfterSaleDetailItemModel {
    private AfterSaleDetail.Detail detail;
    private boolean isHeader;

    public AfterSaleDetailItemModel(AfterSaleDetail.Detail detail, boolean isHeader) {
        this.detail = detail;
        this.isHeader = isHeader;
    }

    public String getTitle() {
        // Null or empty text becomes an empty string; otherwise the two characters backslash and n
        // are swapped for a newline.
        return TextUtils.isEmpty(detail.title) ? "" : detail.title.replace("\\n", "\n");
    }

    public String getContent() {
        return TextUtils.isEmpty(detail.content) ? "" : detail.content.replace("\\n", "\n");
    }

    @DrawableRes
    public int getDecorateIcon() {
        return isHeader ? R.drawable.icon_after_sale_detail_circle_header : R.drawable.icon_after_sale_detail_circle;
    }

    public String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // created_at is taken as seconds and scaled to milliseconds, formatted in the device's
        // default time zone; for example, 1 becomes 1970-01-01 00:00:01 in UTC.
        return simpleDateFormat.format(new Date(detail.created_at * 1000L));
    }
}
