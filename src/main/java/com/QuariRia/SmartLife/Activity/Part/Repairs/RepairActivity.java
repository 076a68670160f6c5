/*
 * Shows a paged list of repair requests for the current community and door, with an empty-state
 * placeholder when there are none. initView sets up the title bar button that opens
 * CreateRepairActivity, and builds the adapter that renders each JSON record. initData installs
 * the refresh and load-more handlers: both call GetRepairList with iCurrPage and pass the returned
 * records to procData, which appends them to lstDatas. onResume runs the refresh handler each
 * time, so the list is rebuilt from page 1 whenever the screen returns to the foreground. Tapping
 * a row opens RepairDetailActivity with the record id and row position.
 */
package com.QuariRia.SmartLife.Activity.Part.Repairs;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairActivity extends BaseTitleActivity {
	@BindView(R.id.tv_title_big)
	TextView tvTitleBig;
	@BindView(R.id.recy_feedback)
	RecyclerView recyFeedback;
	@BindView(R.id.cl_empty)
	ConstraintLayout clEmpty;
	@BindView(R.id.img_empty)
	ImageView imgEmpty;
	@BindView(R.id.tv_empty)
	TextView tvEmpty;
	/**
	 * lstDatas is the adapter's backing list, so every change to it must be followed by a matching
	 * adapter notify call.
	 */
	LinearLayoutManager llMgr;
	CommonAdapter<JSONObject> adapter;
	final List<JSONObject> lstDatas = new ArrayList<>();
	/**
	 * Holds the next page number to request; each request post-increments it.
	 */
	int iCurrPage;

	@Override
	public void setRootView() {
		setContentView(R.layout._activity_advice_feedback_repair);
	}

	@Override
	public void initView() {
		mImgRight.setImageResource(R.drawable.create_feedback_icon);
		mImgRight.setContentDescription("新增报修");
		mImgRight.setVisibility(View.VISIBLE);
		// The larger top and bottom padding shrinks the icon inside the title bar button; FIT_XY
		// then stretches it to fill what remains.
		mImgRight.setPadding(AppUtils.dp2px(this, 5.1f), AppUtils.dp2px(this, 15.1f), AppUtils.dp2px(this, 5.1f), AppUtils.dp2px(this, 15.1f));
		mImgRight.setLayoutParams(mImgRight.getLayoutParams());
		mImgRight.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgRight.setOnClickListener((View v) -> startAct(CreateRepairActivity.class));

		tvTitleBig.setText("报修");
		tvEmpty.setText("您还没有发起过报修");
		recyFeedback.setLayoutManager(llMgr = new LinearLayoutManager(this));
		recyFeedback.setAdapter(configAdapter(adapter = new CommonAdapter<JSONObject>(this, R.layout._item_repair, lstDatas) {
			final String[] strTypes = { "待处理", "受理中", "已完成" };
			final int[] resIds = { R.drawable.part_notification_type_red_selector, R.drawable.part_notification_type_blue_selector, R.drawable.part_notification_type_gray_selector };

			@Override
			protected void convert(ViewHolder holder, JSONObject data, int position) {
				// bx_status is used directly as the index into both three-entry arrays: for
				// example "1" selects the second label and the blue selector. A missing status
				// defaults to "0".
				int status = Integer.valueOf(BaseActivity.getJsonValue(data, "bx_status", "0"));
				boolean isUrged = "1".equals(BaseActivity.getJsonValue(data, "is_urge", ""));
				holder.setText(R.id.tv_type, strTypes[status]);
				holder.setBackgroundRes(R.id.tv_type, resIds[status]);
				holder.setText(R.id.tv_title, BaseActivity.getJsonValue(data, "content", ""));
				((TextView) holder.getView(R.id.tv_title)).setEllipsize(TextUtils.TruncateAt.END);
				holder.setText(R.id.tv_time, BaseActivity.getJsonValue(data, "created_at", ""));
				// The request code 888 marks the return from the detail screen; the record id and
				// list position travel as the "id" and "index" extras.
				holder.setOnClickListener(R.id.layout_property, v -> RepairActivity.this
						.startActivityForResult(new Intent(RepairActivity.this, RepairDetailActivity.class) {
							{
								putExtra("id", BaseActivity.getJsonValue(data, "id", ""));
								putExtra("index", position);
							}
						}, 888));
			}
		}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reuses the refresh handler set in initData, so the list is reloaded each time the
		// activity resumes.
		onRefreshListener.onRefresh(mSmartRefreshLayout);
	}

	/**
	 * Shows either the placeholder or the list, never both.
	 */
	private void configView(boolean bHasData) {
		if (bHasData) {
			clEmpty.setVisibility(View.GONE);
			recyFeedback.setVisibility(View.VISIBLE);
		} else {
			clEmpty.setVisibility(View.VISIBLE);
			recyFeedback.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		onRefreshListener = (RefreshLayout refreshLayout) -> {
			iCurrPage = 1;
			// The old size is taken before clearing so the adapter can be told how many rows were
			// removed; without this it would still reference items no longer in lstDatas.
			int iCount = lstDatas.size();
			lstDatas.clear();
			refreshLayout.setNoMoreData(false);
			adapter.notifyItemRangeRemoved(0, iCount);
			// Sends page "1" and leaves iCurrPage at 2 for the next load-more.
			ZsjrClinet.getInstance().GetRepairList(CommunityFragment.strPartUid, CommunityFragment.strDoorUid,
					String.valueOf(iCurrPage++), new ZsjrClientListener() {
						@Override
						public void onSuccess(int code, Object msg) {
							JSONArray array = null;
							try {
								// "msg" may be an array of records or a single object; any parsing
								// exception is swallowed and the result is treated as empty.
								array = BaseActivity.getJsonValue(msg, "msg", new JSONArray());
							} catch (Exception e) {
							}
							if (array == null || array.length() == 0) {
								JSONObject tmp = null;
								try {
									tmp = BaseActivity.getJsonValue(msg, "msg", new JSONObject());
								} catch (Exception e) {
								}
								// A single non-empty object is wrapped into a one-element array,
								// so a lone record still shows as one row.
								array = new JSONArray();
								if (tmp != null && tmp.length() > 0) array.put(tmp);
							}
							configView(array.length() > 0);
							if (array.length() > 0) {
								procData(array);
							} else {
								refreshLayout.setNoMoreData(true);
							}

							refreshLayout.finishRefresh(true);
						}

						@Override
						public void onFailure(int code, Object msg) {
							// Restores iCurrPage to 1, undoing the post-increment made when the
							// request was sent.
							iCurrPage--;
							configView(false);
							refreshLayout.finishRefresh(true);
							refreshLayout.setNoMoreData(true);
						}
					});
		};

		// Requests the page in iCurrPage and then advances it, so after a refresh the next pages
		// requested are 2, 3 and so on.
		onLoadMoreListener = (RefreshLayout refreshLayout) ->
				ZsjrClinet.getInstance().GetRepairList(CommunityFragment.strPartUid,
						CommunityFragment.strDoorUid, String.valueOf(iCurrPage++), new ZsjrClientListener() {
							@Override
							public void onSuccess(int code, Object msg) {
								JSONArray array = null;
								try {
									array = BaseActivity.getJsonValue(msg, "msg", new JSONArray());
								} catch (Exception e) {
								}
								if (array == null || array.length() == 0) {
									JSONObject tmp = null;
									try {
										tmp = BaseActivity.getJsonValue(msg, "msg", new JSONObject());
									} catch (Exception e) {
									}
									array = new JSONArray();
									if (tmp != null && tmp.length() > 0) array.put(tmp);
								}
								if (array.length() > 0) {
									procData(array);
								}

								// Finishes with no delay and a success flag, and marks no more
								// data when the page came back empty.
								refreshLayout.finishLoadMore(0, true, array.length() == 0);
								refreshLayout.setNoMoreData(array.length() == 0);
							}

							@Override
							public void onFailure(int code, Object msg) {
								refreshLayout.finishLoadMore(0, true, true);
								refreshLayout.setNoMoreData(true);
							}
						});
		// Asks the refresh layout to start a load-more right away.
		mSmartRefreshLayout.autoLoadMore();
	}

	private void procData(JSONArray array) {
		int oldDataCount = lstDatas.size();
		// Array entries that are not JSON objects throw inside the loop and are skipped.
		for (int i = 0, ni = array.length(); i < ni; i++)
			try {
				lstDatas.add(array.getJSONObject(i));
			} catch (Exception e) {
			}
		// Only the appended range is announced: with 10 rows present and 5 added, rows 10 to 14
		// are reported as inserted.
		adapter.notifyItemRangeInserted(oldDataCount, lstDatas.size() - oldDataCount);
	}
}
