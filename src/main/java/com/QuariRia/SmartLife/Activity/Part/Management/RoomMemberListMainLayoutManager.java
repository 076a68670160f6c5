/*
 * Vertical linear layout manager for the main member list; it keeps the owning
 * RoomMemberListActivity in a field and otherwise only sets the orientation.
 */
package com.QuariRia.SmartLife.Activity.Part.Management;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

class RoomMemberListMainLayoutManager
    extends LinearLayoutManager
{
    final RoomMemberListActivity activity;

    RoomMemberListMainLayoutManager(RoomMemberListActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
        
        setOrientation(VERTICAL);
    }
}
