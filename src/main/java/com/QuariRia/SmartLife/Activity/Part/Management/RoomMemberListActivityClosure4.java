package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class RoomMemberListActivityClosure4
    extends LinearLayoutManager
{
    final RoomMemberListActivity activity;

    RoomMemberListActivityClosure4(RoomMemberListActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
        
        setOrientation(1);
    }
}
