/*
 * Reads the "index" and "system" flags from the "msg" object of a server reply and refreshes the
 * red-point badges of the community and mine fragments. On failure, it turns the community badge
 * off and still refreshes the mine badge.
 */
package com.QuariRia.SmartLife.Fragments;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;

import org.json.JSONObject;

class FragmentsActivityRedPointListener extends ZsjrClientListener
{
	final FragmentsActivity activity;

	FragmentsActivityRedPointListener(FragmentsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int requestId, Object response)
	{
		JSONObject jo = BaseActivity.getJsonValue(response, "msg", new JSONObject());
		String index = BaseActivity.getJsonValue(jo, "index", "0");
		String system = BaseActivity.getJsonValue(jo, "system", "0");
		// Only the exact string "1" shows the badge, and a missing key falls back to "0", which
		// hides it.
		boolean bIsIndexRedPointShow = "1".equals(index);
		boolean bIsSystemRedPointShow = "1".equals(system);
		try
		{
			// Each refresh has its own try block, so an exception in one fragment's refresh does
			// not skip the other.
			CommunityFragment.getInstance().refreshRedPoint(bIsIndexRedPointShow);
		} catch (Exception e)
		{
		}

		try
		{
			MineFragment.getInstance().refreshRedPoint();
		} catch (Exception e)
		{

		}
	}

	@Override
	public void onFailure(int requestId, Object response)
	{
		try
		{
			CommunityFragment.getInstance().refreshRedPoint(false);
		} catch (Exception e)
		{
		}

		try
		{
			MineFragment.getInstance().refreshRedPoint();
		} catch (Exception e)
		{

		}
	}
}
