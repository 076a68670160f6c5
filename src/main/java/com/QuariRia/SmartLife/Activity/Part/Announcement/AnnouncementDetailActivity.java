/*
 * Shows one announcement from the JSON string in the "data" extra. initView fills the type badge,
 * title, time, read count and body text once, and initData does nothing.
 */
package com.QuariRia.SmartLife.Activity.Part.Announcement;

import android.widget.TextView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.R;

import org.json.JSONObject;

/**
 * 公告详情：extra "data" 为列表项的 JSON（已读标记与阅读数由 AnnouncementActivity 点击时上报）
 */
public class AnnouncementDetailActivity extends BaseTitleActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout._activity_announcement_detail);
        setTitle("公告详情");
    }

    @Override
    public void initView() {
        JSONObject data = FJson.getJsonObject(getIntent().getStringExtra("data"));
        int type = getJsonValue(data, "type", 2);
        // Any type outside 1..3 falls back to 2; for example, a type of 5 or a missing key shows
        // as type 2. This matters because the value indexes AnnouncementActivity.strTypes and
        // iBgIds directly.
        if (type < 1 || type > 3) type = 2;
        TextView tvType = findViewById(R.id.tv_type);
        tvType.setText(AnnouncementActivity.strTypes[type]);
        tvType.setBackgroundResource(AnnouncementActivity.iBgIds[type]);
        ((TextView) findViewById(R.id.tv_title)).setText(getJsonValue(data, "name", ""));
        ((TextView) findViewById(R.id.tv_time)).setText(getJsonValue(data, "created_at", ""));
        ((TextView) findViewById(R.id.tv_read_count)).setText("阅读" + getJsonValue(data, "reading_amount", "0"));
        ((TextView) findViewById(R.id.tv_content)).setText(getJsonValue(data, "brief", ""));
    }

    @Override
    public void initData() {
    }
}
