/*
 * Click handler that opens its URL in whatever app handles an ACTION_VIEW intent for that URI.
 */
package com.QuariRia.SmartLife.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FragmentsActivityUrlClickListener implements View.OnClickListener
	{
		final FragmentsActivity activity;
		final String url;

		FragmentsActivityUrlClickListener(FragmentsActivity activity, String url)
		{
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void onClick(View v)
		{
			// An anonymous Intent subclass sets its data and action in an instance initializer
			// when it is built.
			activity.startActivity(
					new Intent()
					{
						{
							setData(Uri.parse(url));
							setAction(Intent.ACTION_VIEW);
						}
					});
		}
	}
