package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class RoomMemberListActivityClosure2
    extends LinearLayoutManager
{
    final RoomMemberListActivity activity;

    RoomMemberListActivityClosure2(RoomMemberListActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
        
        setOrientation(1);
    }
}
