/*
 * Shows one repair request, fetched by the id passed in the launching intent, and lets the user
 * urge or cancel it. initView binds the fixed texts, then asks ZsjrClinet for the detail and fills
 * status, urge button, images and text in the success callback. The urge and cancel clicks send
 * their own requests with the same id. Cancelling goes through a confirmation dialog and, on
 * success, returns the list position as the result code and closes the screen.
 */
package com.QuariRia.SmartLife.Activity.Part.Repairs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Activity.Part.PhotoViewActivity;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Fragments.CommunityFragment;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairDetailActivity extends BaseTitleActivity {
	@BindView(R.id.tv_title_big)
	TextView tvTitleBig;
	@BindView(R.id.tv_part_info)
	TextView tvPartInfo;
	@BindView(R.id.cl_part_info)
	ConstraintLayout clPartInfo;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.layout_property)
	LinearLayout layoutProperty;
	@BindView(R.id.tv_response_state)
	TextView tvResponseState;
	@BindView(R.id.recy_response)
	RecyclerView recyResponse;
	/**
	 * Five image slots filled in initView, in the order img0 to img4; image URLs are placed by
	 * index into this array.
	 */
	ImageView[] arrImages;
	@BindView(R.id.img_0)
	ImageView img0;
	@BindView(R.id.img_1)
	ImageView img1;
	@BindView(R.id.img_2)
	ImageView img2;
	@BindView(R.id.img_3)
	ImageView img3;
	@BindView(R.id.img_4)
	ImageView img4;
	@BindView(R.id.tv_urge)
	TextView tvUrge;
	@BindView(R.id.tv_cancel)
	TextView tvCancel;
	@BindView(R.id.ll_bottom)
	LinearLayout llBottom;
	@BindView(R.id.tv_content)
	TextView tvContent;
	@BindView(R.id.ll_imgs)
	LinearLayout llImgs;
	/**
	 * List index from the "index" extra, -1 when absent; used as the result code after a cancel.
	 */
	int position;
	String id;

	@Override
	public void setRootView() {
		setContentView(R.layout._activity_advice_feedback_detail);
	}

	@Override
	public void initView() {
		tvTitleBig.setText("报修详情");
		tvCancel.setText("取消报修");
		arrImages = new ImageView[] { img0, img1, img2, img3, img4 };
		for (ImageView img : arrImages)
			img.setVisibility(View.GONE);
		// Set before any request so leaving by back still reports RESULT_OK; a successful cancel
		// replaces it later.
		setResult(RESULT_OK);
		tvPartInfo.setText(CommunityFragment.strPartName + CommunityFragment.strPartDesc);
		try {
			position = getIntent().getIntExtra("index", -1);
			id = getIntent().getStringExtra("id");
			ZsjrClinet.getInstance().GetRepairDetail(id, new ZsjrClientListener() {
				// Indexed by bx_status: 0 pending, 1 in progress, 2 completed.
				final String[] strTypes = { "待处理", "受理中", "已完成" };

				@Override
				public void onSuccess(int code, Object msg) {
					JSONObject data = BaseActivity.getJsonValue(msg, "msg", new JSONObject());
					// Parsed from a string, falling back to "0". For example, "1" gives status 1,
					// so the button below shows as already urged and disabled.
					int status = Integer.valueOf(BaseActivity.getJsonValue(data, "bx_status", "0"));
					boolean isUrged = "1".equals(BaseActivity.getJsonValue(data, "is_urge", ""));

					if (isUrged || status == 1) {
						tvUrge.setEnabled(false);
						tvUrge.setText("已催促");
					} else {
						tvUrge.setEnabled(true);
						tvUrge.setText("催促");
					}

					// A completed repair hides the bottom bar holding the urge and cancel buttons,
					// and disables urging.
					if (status == 2) {
						llBottom.setVisibility(View.GONE);
						tvUrge.setEnabled(false);
					}

					try {
						// Images are shown only when "image" is a JSON array; any other type
						// leaves the image row as the layout set it.
						if (data.get("image") instanceof JSONArray) {
							JSONArray array = BaseActivity.getJsonValue(data, "image", new JSONArray());
							if (array.length() > 0) {
								llImgs.setVisibility(View.VISIBLE);
								// Each URL goes to the slot with the same index; an entry past the
								// fifth throws inside the inner catch and is skipped, so earlier
								// images stay shown.
								for (int i = 0, ni = array.length(); i < ni; i++)
									try {
										Glide.with(RepairDetailActivity.this).load(array.getString(i))
												.thumbnail(0.3f).into(arrImages[i]);
										arrImages[i].setVisibility(View.VISIBLE);
										// Copied into a local so the click lambda can capture it
										// for the photo viewer.
										String url = array.getString(i);
										arrImages[i].setOnClickListener(v -> {
											startActivity(new Intent(RepairDetailActivity.this, PhotoViewActivity.class){{
												putExtra("path", url);
												putExtra("ViewType", 1);
											}});
										});
									} catch (Exception e) {
									}
							}
						}
					} catch (Exception e) {
					}

					// Completed repairs get a white background; other states get the light grey.
					layoutProperty.setBackgroundColor(Color.parseColor(status == 2 ? "#ffffff" : "#F5F5F9"));

					tvResponseState.setText("报修状态：" + strTypes[status]);
					tvResponseState.setTextColor(Color.parseColor("#333333"));
					tvTitle.setText(BaseActivity.getJsonValue(data, "content", ""));
					tvTime.setText(BaseActivity.getJsonValue(data, "created_at", ""));
				}

				@Override
				public void onFailure(int code, Object msg) {
					// A failed load closes the screen instead of showing empty fields.
					ZsjrApplication.Toasts("加载失败！");
					finish();
				}
			});
		} catch (Exception e) {
			ZsjrApplication.Toasts("加载失败！");
			finish();
		}
	}

	@Override
	public void initData() {
	}

	@OnClick(R.id.tv_urge)
	public void onUrgeRepairClicked() {
		// Only the button state changes on success; the status text is not reloaded.
		ZsjrClinet.getInstance().UrgeRepair(id, new ZsjrClientListener() {
			@Override
			public void onSuccess(int code, Object msg) {
				tvUrge.setEnabled(false);
				tvUrge.setText("已催促");
			}

			@Override
			public void onFailure(int code, Object msg) {
				ZsjrApplication.Toasts("催促失败！");
			}
		});
	}

	@OnClick(R.id.tv_cancel)
	public void onCancelRepairClicked() {
		// Shows the cancel confirmation; the left button only closes the dialog, the right one
		// sends the cancel.
		new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig() {
			Dialog dDialog;
			View vRoot;
			TextView tvTitle, tvLeftBtn, tvRightBtn;

			@Override
			public void BindView(View view) {
				vRoot = view;
				tvTitle = view.findViewById(R.id.tv_title);
				(tvLeftBtn = view.findViewById(R.id.tv_cancel))
						.setOnClickListener(v -> dDialog.dismiss());
				(tvRightBtn = view.findViewById(R.id.tv_confirm))
						.setOnClickListener(v -> {
							// The dialog is dismissed right after the request is sent, so its
							// outcome shows only as a toast or as the screen closing.
							ZsjrClinet.getInstance().CancelRepair(getIntent().getStringExtra("id"),
									new ZsjrClientListener() {
								@Override
								public void onSuccess(int code, Object msg) {
									// The list position is passed as the result code, replacing
									// the earlier RESULT_OK, with a "type" extra the caller can
									// read.
									setResult(position, new Intent() {{
										putExtra("type", "cacel");
									}});
									RepairDetailActivity.this.tvUrge.setEnabled(false);
									RepairDetailActivity.this.tvUrge.setText("已催促");
									finish();
								}

								@Override
								public void onFailure(int code, Object msg) {
									ZsjrApplication.Toasts("取消失败！");
								}
							});
							dDialog.dismiss();
						});
			}

			@Override
			public void BindDialog(AlertDialog dialog) {
				// The button lambdas read this field when clicked, so it has to be set before the
				// user can tap them.
				dDialog = dialog;
			}

			@Override
			public boolean onHandleMessage(Message msg) {
				return false;
			}

			@Override
			public void configLayout(WindowManager.LayoutParams params) {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Integer math divides before multiplying: a width of 1080 gives 360 * 2 = 720.
				params.width = BaseDialog.WIDTH / 3 * 2;
				params.gravity = Gravity.CENTER;
			}
		}).setRootView(R.layout._dialog_notification).setAllowDismissWhenTouchOutside(true).showPopupWindow();
	}
}
