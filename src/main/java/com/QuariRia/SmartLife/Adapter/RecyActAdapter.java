/*
 * Binds a list of activity records, each a JSONObject, into RecyclerView cards showing a cover
 * image, up to three participant avatars, a start month and day, title, address, deadline and a
 * join button. Each field is read with a typed default and retried with another type when the
 * first read throws, so both string and numeric JSON values are accepted. Cover and avatar images
 * are downloaded on plain background threads through Glide and applied back on the UI thread with
 * View.post. The full, is_end and time_status flags are merged into the is_add value, which then
 * picks the button's background, label, text colour and the detail screen a tap opens.
 */
package com.QuariRia.SmartLife.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.Part.Activities.ActDetailActivity;
import com.QuariRia.SmartLife.Activity.Part.Activities.MineActDetailActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.Fragments.NeighborFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.ImageUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter reads its records straight from the list passed in, so item positions follow that
 * list's current order and size.
 */
public class RecyActAdapter extends RecyclerView.Adapter<ViewHolder> {

    public static final int ADT_TYPE_Act_Detail = 0;

    private Context context;

    private List<JSONObject> data;
    private int iCurrentAdapterType;


    /**
     * The list is used as given, so later changes to it show only after the adapter is notified.
     */
    public RecyActAdapter(Context context, List<JSONObject> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same card layout, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout._item_main_activity_detail, parent, false);
        ViewHolder sh = new ViewHolder(view);
        for (int id : new int[]{R.id.img_default0, R.id.img_default1, R.id.img_default2}) {
            ImageView img = (ImageView) sh.getView(id);
            // The placeholder drawable each avatar view was inflated with is kept in a tag, so
            // binding can restore it before loading new avatars into a recycled card.
            img.setTag(R.id.img_default0, img.getDrawable());
        }
        return sh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject data = this.data.get(position);
        ImageView[] imgs = {
                (ImageView) holder.getView(R.id.img_default0),
                (ImageView) holder.getView(R.id.img_default1),
                (ImageView) holder.getView(R.id.img_default2)
        };
        View vM = holder.getView(R.id.layout_property);
        vM.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After each layout pass the card container is forced back to full width and
                // content height.
                ViewGroup.LayoutParams layoutParams = vM.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                vM.setLayoutParams(layoutParams);
            }
        });
        ImageView imgBg = ((ImageView) holder.getView(R.id.img_bg));
        // The white default background and a cleared tag are set first, so a recycled card does
        // not keep the previous record's cover.
        imgBg.setImageResource(R.drawable._bg_act_top_white);
        imgBg.setTag(R.id.img_bg, null);
        try {
            // The cover URL is the "value" of the first object in the "cover" array; with no cover
            // the empty default array throws here, and the card keeps the white background.
            String url = FJson.getJsonValue(data, "cover", new JSONArray()).getJSONObject(0).getString("value");
            imgBg.setTag(R.id.img_bg, url);
            new Thread(() -> {
                try {
                    // downloadOnly(...).get() blocks until the file is on disk, which is why it
                    // runs off the UI thread.
                    File file = Glide.with(context).load(url).downloadOnly(80, 80).get();
                    imgBg.post(() -> {
                        // The tag check drops the result when the holder has since been bound to a
                        // record with a different cover URL.
                        if (file != null && file.length() > 0 && url.equals(imgBg.getTag(R.id.img_bg))) {
                            try {
                                imgBg.setImageBitmap(ImageUtils.toRoundCorner(BitmapFactory.decodeFile(file.getAbsolutePath()),
                                        AppUtils.dp2px(NeighborFragment.getInstance().getContext(), 4), 3));
                                holder.getView(R.id.layout_property).setBackgroundResource(R.drawable._bg_595959_with_shadow);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }).start();
        } catch (Exception ignored) {
        }
        int joinNums = 0;
        try {
            // enrolment is tried as a string and then as a number; if both reads fail joinNums
            // stays 0.
            joinNums = Integer.valueOf(FJson.getJsonValue(data, "enrolment", "0"));
        } catch (Exception ignored) {
            try {
                joinNums = Integer.valueOf(FJson.getJsonValue(data, "enrolment", 0));
            } catch (Exception ignored1) {
            }
        }
        for (ImageView img : imgs) {
            img.setVisibility(View.VISIBLE);
            // Each avatar slot is reset to its inflated placeholder from the tag stored when the
            // holder was created.
            img.setImageDrawable((Drawable) img.getTag(R.id.img_default0));
        }
        // The cases fall through on purpose: 0 hides all three slots, 1 hides slots 1 and 2, and 2
        // hides only slot 2, while 3 or more (or a negative count) leaves all three visible.
        switch (joinNums) {
            case 0:
                imgs[0].setVisibility(View.INVISIBLE);
            case 1:
                imgs[1].setVisibility(View.INVISIBLE);
            case 2:
                imgs[2].setVisibility(View.INVISIBLE);
            default:
                break;
        }
        holder.getView(R.id.layout_property).setBackgroundResource(R.drawable._bg_595959_with_shadow);
        try {
            JSONArray arrayImgs = FJson.getJsonValue(data, "user_head_image", new JSONArray());
            // At most min(array length, joinNums, 3) avatars are loaded; for example 5 head URLs
            // with an enrolment of 2 load only slots 0 and 1.
            for (int i = 0, ni = Math.min(Math.min(arrayImgs.length(), joinNums), 3); i < ni; i++) {
                try {
                    String url = arrayImgs.getString(i);
                    ImageView img = imgs[i];
                    // Empty URLs are skipped, and the slot keeps its placeholder image.
                    if (url.length() > 0)
                        new Thread(() -> {
                            try {
                                File file = Glide.with(context).load(url).downloadOnly(80, 80).get();
                                img.post(() -> {
                                    if (file != null && file.length() > 0) {
                                        try {
                                            img.setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeStream(new FileInputStream(file))));
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        }).start();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // start_time must match "yyyy-MM-dd HH:mm:ss"; a missing or malformed value throws,
            // and the month and day views are left unchanged.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(FJson.getJsonValue(data, "start_time", "")));
            holder.setText(R.id.tv_month,
                    new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"}
                            [calendar.get(Calendar.MONTH)]);
            holder.setText(R.id.tv_date, String.valueOf(calendar.get(Calendar.DATE)));
        } catch (Exception ignored) {
        }
        int is_end = 1;
        try {
            is_end = Integer.valueOf(FJson.getJsonValue(data, "is_end", "1"));
        } catch (Exception ignored) {
            try {
                is_end = FJson.getJsonValue(data, "is_end", 1);
            } catch (Exception ignored1) {
            }
        }
        // Indexed by isAdd: 0 (can join) is red, while 1 (joined) and 2 (closed) are gray.
        int[] DrawblesID = {
                R.drawable.btn_main_act_red,
                R.drawable.btn_main_act_gray,
                R.drawable.btn_main_act_gray
        };
        int isAdd = 1;
        try {
            isAdd = FJson.getJsonValue(data, "is_add", 1);
        } catch (Exception ignored) {
            try {
                isAdd = Integer.valueOf(FJson.getJsonValue(data, "is_add", "1"));
            } catch (NumberFormatException ignored1) {
            }
        }
        // time_status defaults to 3, so a record without it is treated as ended.
        int time_status = 3;
        try {
            time_status = Integer.valueOf(FJson.getJsonValue(data, "time_status", 3));
        } catch (Exception ignored) {
            try {
                time_status = Integer.valueOf(FJson.getJsonValue(data, "time_status", "3"));
            } catch (Exception ignored1) {
            }
        }
        int full = 0;
        try {
            full = FJson.getJsonValue(data, "full", 0);
        } catch (Exception ignored) {
            try {
                full = Integer.valueOf(FJson.getJsonValue(data, "full", "0"));
            } catch (Exception ignored1) {
            }
        }
        // 活动满了。。。
        if (full == 0) {
            if (isAdd == 0)
                isAdd = 2;
            holder.setVisible(R.id.img_join_status, true);
            holder.setImageResource(R.id.img_join_status, R.drawable.join_act_status_full);
        }
        // 报名截止
        if (is_end == 1) {
            // Each closing condition turns a not-yet-joined value of 0 into 2 but leaves a joined
            // value of 1 alone; the badge image is overwritten in order, so the ended badge wins
            // over the deadline badge, which wins over the full badge.
            if (isAdd == 0)
                isAdd = 2;
            holder.setVisible(R.id.img_join_status, true);
            holder.setImageResource(R.id.img_join_status, R.drawable.join_deadline);
        }
        // 社区活动以结束
        if (time_status == 3) {
            if (isAdd == 0)
                isAdd = 2;
            holder.setVisible(R.id.img_join_status, true);
            holder.setImageResource(R.id.img_join_status, R.drawable.act_end);
        }
        // The badge shows only when a closing condition applied to an unjoined record; a joined
        // record hides it even if the activity ended.
        if (isAdd != 2)
            holder.setVisible(R.id.img_join_status, false);
        try {
            // An isAdd outside 0..2 throws here and is caught, leaving the button as it was.
            holder.setBackgroundRes(R.id.tv_btn_join_act, DrawblesID[isAdd]);
        } catch (Exception ignored) {
        }
        try {
            // Labels follow the same index: 0 "去参与", 1 "已参与", 2 "去看看".
            holder.setText(R.id.tv_btn_join_act,
                    new String[]{"去参与", "已参与", "去看看"}[isAdd]);
        } catch (Exception ignored) {
        }
        int
                ColorBlue = Color.parseColor("#3E92E5"),
                ColorRED = Color.parseColor("#EB5B58"),
                ColorGRAY = Color.parseColor("#D9D9D9");
        try {
            holder.setTextColor(R.id.tv_btn_join_act,
                    new int[]{ColorRED, ColorGRAY, ColorGRAY}[isAdd]);
        } catch (Exception ignored) {
        }
        // A joined record (isAdd 1) opens MineActDetailActivity; every other value opens
        // ActDetailActivity.
        boolean finalIsJoinedAct = isAdd == 1;
        View.OnClickListener listenerJumpToDetail = v -> {
            context.startActivity(new Intent(context, finalIsJoinedAct ? MineActDetailActivity.class : ActDetailActivity.class) {
                {
                    // The ID comes from "id", else "activity_id", else the "-999999" fallback
                    // string.
                    putExtra("ActivityID", FJson.getJsonValue(data, "id",
                            FJson.getJsonValue(data, "activity_id", "-999999")));
                }
            });
        };
        holder.setText(R.id.tv_title, FJson.getJsonValue(data, "title", ""));
        // The count text is the raw enrolment value, separate from the parsed number used for
        // avatars.
        holder.setText(R.id.tv_join_nums, FJson.getJsonValue(data, "enrolment", ""));
        ((TextView) holder.getView(R.id.tv_title)).setEllipsize(TextUtils.TruncateAt.END);
        holder.setText(R.id.tv_address, String.format("地址：%s", FJson.getJsonValue(data, "place", "")));
        ((TextView) holder.getView(R.id.tv_address)).setEllipsize(TextUtils.TruncateAt.END);
        holder.setText(R.id.tv_end_time, String.format("报名截止：%s", FJson.getJsonValue(data, "end_time", "")));
        ((TextView) holder.getView(R.id.tv_end_time)).setEllipsize(TextUtils.TruncateAt.END);
        int type = 1;
        try {
            type = Integer.valueOf(FJson.getJsonValue(data, "type", "1"));
        } catch (Exception ignored) {
            try {
                type = FJson.getJsonValue(data, "type", 1);
            } catch (Exception ignored1) {
            }
        }
        // Only type 0 makes the community badge visible.
        if (type == 0) {
            try {
                holder.setVisible(R.id.img_act_type, true);
                holder.setImageResource(R.id.img_act_type, R.drawable.main_act_community_activity);
            } catch (Exception ignored) {
            }
        }
        // Tapping the card body or the join button opens the same detail screen.
        holder.setOnClickListener(R.id.layout_property, listenerJumpToDetail);
        holder.setOnClickListener(R.id.tv_btn_join_act, listenerJumpToDetail);
        holder.setOnClickListener(R.id.layout_property, listenerJumpToDetail);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are simply positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor.
        return data.size();
    }

}
