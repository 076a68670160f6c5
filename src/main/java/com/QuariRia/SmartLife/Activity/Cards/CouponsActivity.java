/*
 * Shows the user's coupons in three tabs, each with its own scroll view, item container, tab bar,
 * label and underline, kept in parallel arrays indexed 0 to 2. initData builds those arrays, wires
 * each tab bar's click to swap the visible tab and request that tab's coupon type, and then loads
 * tab 0. On a successful response, the container of the tab in idx gets ten inflated item views,
 * but only if it is still empty. A failure shows the msg field of the JSON error.
 */
package com.QuariRia.SmartLife.Activity.Cards;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.ZsjrApplication;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsActivity extends BaseTitleActivity {
	@BindView(R.id.sv_0)
	ScrollView sv0;
	@BindView(R.id.sv_1)
	ScrollView sv1;
	@BindView(R.id.sv_2)
	ScrollView sv2;
	ScrollView[] svs;
	@BindView(R.id.img_empty)
	ImageView imgEmpty;
	@BindView(R.id.tv_empty)
	TextView tvEmpty;
	@BindView(R.id.cl_empty)
	ConstraintLayout clEmpty;

	@BindView(R.id.ll_0)
	LinearLayout ll0;
	@BindView(R.id.ll_1)
	LinearLayout ll1;
	@BindView(R.id.ll_2)
	LinearLayout ll2;
	LinearLayout[] llBars;

	@BindView(R.id.tv_0)
	TextView tv0;
	@BindView(R.id.tv_1)
	TextView tv1;
	@BindView(R.id.tv_2)
	TextView tv2;
	TextView[] tvs;

	@BindView(R.id.ll_main_0)
	LinearLayout llMain0;
	@BindView(R.id.ll_main_1)
	LinearLayout llMain1;
	@BindView(R.id.ll_main_2)
	LinearLayout llMain2;
	LinearLayout[] lls;

	@BindView(R.id.bg_0)
	View bg0;
	@BindView(R.id.bg_1)
	View bg1;
	@BindView(R.id.bg_2)
	View bg2;
	View[] vs;

	@BindView(R.id.tv_title_big)
	TextView tvTitleBig;
	@BindView(R.id.layout_property)
	LinearLayout layoutProperty;
	/**
	 * Index of the tab now shown. A click acts only when it differs from this value, and the old
	 * value is needed to hide the previous tab's views.
	 */
	volatile int iLastSelectedIndex = 0;
	/**
	 * Tab index from the last click, read later by the async success callback to pick the
	 * container and item layout. It stays 0 until the first click, which matches the initial load
	 * of tab 0.
	 */
	int idx;
	int[] ids;
	Method[] methods;

	@Override
	public void setRootView() {
		setContentView(R.layout.coupons__activity_all);
	}

	@Override
	public void initView() {
		tvTitleBig.setText("我的优惠券");
	}

	@Override
	public void initData() {
		svs = new ScrollView[]{sv0, sv1, sv2};
		lls = new LinearLayout[]{llMain0, llMain1, llMain2};
		llBars = new LinearLayout[]{ll0, ll1, ll2};
		tvs = new TextView[]{tv0, tv1, tv2};
		vs = new View[]{bg0, bg1, bg2};
		// Item layouts per tab, in the same order as the other arrays: unused, used and
		// out-of-date coupons.
		ids = new int[]{R.layout.coupons_unused_item, R.layout.coupons_used_item, R.layout.coupons_out_of_date_item};
		for (int i = 0; i < 3; i++) {
			// The tag carries the tab index, so the same listener code serves all three bars.
			llBars[i].setTag(i);
			if (i != 0)
				svs[i].setVisibility(View.GONE);
			llBars[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					idx = (int) view.getTag();
					if (idx != iLastSelectedIndex) {
						int temp = iLastSelectedIndex;
						iLastSelectedIndex = idx;
						vs[temp].setVisibility(View.GONE);
						vs[idx].setVisibility(View.VISIBLE);
						tvs[temp].setTextColor(Color.parseColor("#333333"));
						tvs[temp].getPaint().setFakeBoldText(false);
						tvs[idx].setTextColor(Color.parseColor("#FD6723"));
						tvs[idx].getPaint().setFakeBoldText(true);
						svs[temp].setVisibility(View.GONE);
						svs[idx].setVisibility(View.VISIBLE);
						Log.e("idx",idx+"");
						// Tab index and request type differ: tab 0 asks for type 2, tab 1 for type
						// 1 and tab 2 for type 3. The page is always 1.
						switch (idx) {
							case 0:
								getData(2, 1);
								break;
							case 1:
								getData(1, 1);
								break;
							case 2:
								getData(3, 1);
								break;
						}
					}
				}
			});
		}
		getData(2, 1);
	}

	private void getData(int type, int page) {
		ZsjrClinet.getInstance().GetCouponList(type, page, new ZsjrClientListener() {
			@Override
			public void onSuccess(int code, Object msg) {
				// The response body is not read here. This check keeps a repeat visit to a tab
				// from stacking another ten views.
				if(lls[idx].getChildCount()==0){
					for (int i = 0; i < 10; i++) {
						View view = LayoutInflater.from(CouponsActivity.this).inflate(ids[idx], null);
						// Each item is full width and 102dp tall, with a 10dp gap below, converted
						// to pixels for the current screen.
						lls[idx].addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(CouponsActivity.this, 102)) {
							{
								bottomMargin = AppUtils.dp2px(CouponsActivity.this, 10);
							}
						});
					}
				}
			}

			@Override
			public void onFailure(int code, Object msg) {
				try {
					// The failure payload is parsed as JSON and only its msg field is shown. A
					// payload that is not JSON just logs the exception.
					ZsjrApplication.Toasts(new JSONObject(msg.toString()).optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
