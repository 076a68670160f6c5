/*
 * Does the same row binding as the main-list adapter, but for lstDataOther. It shows a phone-based
 * default avatar, then downloads head_image with Glide on a worker thread and posts the file with
 * its ImageView to handlerImg as message 301. It also fills in the type label and name and sets
 * the divider. Unlike the main list, a failed download posts nothing. The info screen is opened
 * without a MemberDrawable extra, so it always starts from the phone-based default icon.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.Functions;
import com.QuariRia.SmartLife.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

class RoomMemberListOtherAdapter
    extends CommonAdapter<JSONObject>
{
    final RoomMemberListActivity activity;

    RoomMemberListOtherAdapter(RoomMemberListActivity activity, Context context, int layoutResID, List lstDatas)
    {
        super(context, layoutResID, lstDatas);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, JSONObject data, int position)
    {
        // The last digit of the phone number picks a default icon
        ((ImageView)holder.getView(R.id.img_room_member)).setImageBitmap(Functions.makeRoundCorner(BitmapFactory.decodeResource(activity.getResources(), activity.userDefaultIcons[(Integer.valueOf(BaseActivity.getJsonValue(data, "username", "").substring(10)).intValue() % 5)])));


        // type is an index: 1 is owner, 2 is family member, 3 is tenant, and 0 or a missing field
        // gives an empty label.
        holder.setText(R.id.tv_room_member_type, new String[] { "", "业主", "家属", "租户" }[BaseActivity.getJsonValue(data, "type", 0)]);

        // Download failures are swallowed here, so the default avatar stays and handlerImg
        // receives no message.
        new Thread(
                ()->{
                    try
                    {
                        File file = Glide.with(activity).load(BaseActivity.getJsonValue(data, "head_image", "")).downloadOnly(80, 80).get();
                        Message.obtain(activity.handlerImg, 301, new Pair(file, holder
                                .getView(R.id.img_room_member))).sendToTarget();
                    }
                    catch (Exception e)
                    {
                    }
                }
        ).start();

        holder.setText(R.id.tv_room_member_name, BaseActivity.getJsonValue(data, "user_name", ""));
        // The divider is hidden only on the last row of lstDataOther; with a single member,
        // position 0 is the last row, so no divider shows.
        holder.setVisible(R.id.vbg, position != activity.lstDataOther.size() - 1);
        holder.setOnClickListener(R.id.layout_property, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each extra is wrapped in its own try, so a failed lookup drops only that extra.
                // type and user_id are sent as strings to match getStringExtra on the info screen,
                // and SelfType decides whether that screen offers deletion.
                activity.startActivityForResult(new Intent(activity, RoomMemberInfoActivity.class)
                {
                    {
                        try
                        {
                            putExtra("MemberIcon", BaseActivity.getJsonValue(data, "head_image", ""));
                        }
                        catch (Exception e) {}
                        try
                        {
                            putExtra("MemberName", BaseActivity.getJsonValue(data, "user_name", ""));
                        }
                        catch (Exception e) {}
                        try
                        {
                            putExtra("MemberType", String.valueOf(BaseActivity.getJsonValue(data, "type", 2)));
                        }
                        catch (Exception e) {}
                        try
                        {
                            putExtra("MemberPhone", BaseActivity.getJsonValue(data, "username", ""));
                        }
                        catch (Exception e) {}
                        try
                        {
                            putExtra("MemberUid", String.valueOf(BaseActivity.getJsonValue(data, "user_id", 0)));
                        }
                        catch (Exception e) {}
                        try
                        {
                            putExtra("SelfType", activity.SelfType);
                        }
                        catch (Exception e) {}
                    }
                }, 999);
            }
        });
    }
}
