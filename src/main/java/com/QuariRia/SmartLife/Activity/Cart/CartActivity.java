/*
 * Shopping cart screen that loads the cart page by page, lists each shop with its goods through a
 * multi-type adapter, and lets the user select goods, delete them or go on to order confirmation.
 * Every load goes through getData. Its type argument means reload (0), pull-to-refresh (1) or
 * load-more (2), and it is passed both to PageHelper for the page number and to the response
 * handling. The selection total lives in the static allMoney and is recomputed by the select-all
 * box and by the moneychange event. Every non-append load resets the total to zero.
 */
package com.QuariRia.SmartLife.Activity.Cart;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.PageHelper;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.QuariRia.SmartLife.module.goods.ShopCarModel;
import com.QuariRia.SmartLife.module.goods.ShopCarViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartActivity extends BaseTitleActivity {
	@BindView(R.id.refresh_layout)
	SmartRefreshLayout              smartRefreshLayout;
	@BindView(R.id.rv_opt)
	RecyclerView                    recyclerView;
	@BindView(R.id.tv_all_money)
	TextView                        tv_all_money;
	@BindView(R.id.cl_empty)
	ConstraintLayout                emptyLayout;
	@BindView(R.id.cb_choose_all)
	CheckBox                        cb_choose_all;
	@BindView(R.id.tv_to_create_order)
	TextView tv_to_create_order;
	@BindView(R.id.tv_delete_all)
	TextView                        tv_delete_all;
	@BindView(R.id.tv_money_title)
	TextView                        tv_money_title;
	@BindView(R.id.ll_bottom)
	LinearLayout                    ll_bottom;
	private PageHelper         pageHelper      = new PageHelper();
	private BaseTypeAdapter    baseTypeAdapter = new BaseTypeAdapter();
	/**
	 * Running total of checked, orderable goods, computed as the sum of price times quantity.
	 * Being static, it is reachable outside this instance. It is reset in setRootView and on each
	 * full reload.
	 */
	public volatile static long allMoney       = 0;
	/**
	 * Shops with their goods as last loaded. The list is replaced on reload or refresh, appended
	 * on load-more, and read by selection, delete and checkout.
	 */
	private List<ShopCarModel> modelList = new ArrayList<>();

	@Override
	public void setRootView() {
		setContentView(R.layout.cart__activity_all);
		// Clears any total left in the static field from an earlier cart screen.
		allMoney = 0;
	}

	@Override
	public void initView() {
		mTextTitle.setText("购物车");
		mTextBarRight.setText("编辑");
		// Switches between normal mode (total and order button) and edit mode (delete button),
		// keyed on the bar's current text. Leaving edit mode reloads the cart with type 0, which
		// also zeroes the total.
		mTextBarRight.setOnClickListener(v -> {
			if ("编辑".equals(mTextBarRight.getText().toString())) {
				tv_money_title.setText("");
				tv_to_create_order.setVisibility(View.GONE);
				tv_all_money.setVisibility(View.GONE);
				tv_delete_all.setVisibility(View.VISIBLE);
				mTextBarRight.setText("完成");
			} else {
				tv_money_title.setText("合计:");
				tv_to_create_order.setVisibility(View.VISIBLE);
				tv_all_money.setVisibility(View.VISIBLE);
				tv_delete_all.setVisibility(View.GONE);
				mTextBarRight.setText("编辑");
				getData(0);
			}
		});
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				getData(1);
			}
		});
		smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				getData(2);
			}
		});
		pageHelper.setRefreshLayout(smartRefreshLayout);
		recyclerView.setAdapter(baseTypeAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Only whole-set change notifications are handled. Range-specific notifications do not
		// toggle the empty view.
		baseTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				if (baseTypeAdapter.getItemCount() > 0) {
					emptyLayout.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Recomputes the total from zero. Only goods that are not invalid, have allnum above 0 and
		// are in scope get checked or unchecked; the others keep their state, though their shop is
		// still marked. Example: eligible goods at price 500 x 2 and 300 x 1 give allMoney 1300.
		cb_choose_all.setOnClickListener(v -> {
			allMoney = 0;
			if (cb_choose_all.isChecked()) {
				for (int i = 0; i < modelList.size(); i++) {
					modelList.get(i).getShopinfo().setIsChecked(true);
					for (int k = 0; k < modelList.get(i).getGoodslist().size(); k++) {
						if (modelList.get(i).getGoodslist().get(k).getIs_invalid() == 0 && modelList.get(i).getGoodslist().get(k).getAllnum() > 0 &&modelList.get(i).getGoodslist().get(k).getIs_scope()==1) {
							allMoney = allMoney + modelList.get(i).getGoodslist().get(k).getGoods_price() * modelList.get(i).getGoodslist().get(k).getGoods_num();
							modelList.get(i).getGoodslist().get(k).setIsCheckd(true);
						}
					}
				}

			} else {
				for (int i = 0; i < modelList.size(); i++) {
					modelList.get(i).getShopinfo().setIsChecked(false);
					for (int k = 0; k < modelList.get(i).getGoodslist().size(); k++) {
						if (modelList.get(i).getGoodslist().get(k).getIs_invalid() == 0 && modelList.get(i).getGoodslist().get(k).getAllnum() > 0 &&modelList.get(i).getGoodslist().get(k).getIs_scope()==1) {
							modelList.get(i).getGoodslist().get(k).setIsCheckd(false);
						}
					}
				}
			}
			// The adapter is refreshed after the model flags change, so every row redraws with the
			// new selection.
			baseTypeAdapter.notifyDataSetChanged();
			tv_all_money.setText("￥" + MoneyUtil.convertAmountToString(allMoney));
		});
		tv_delete_all.setOnClickListener(v -> {
			// Collects the ids of every checked good across all shops, whatever its eligibility.
			// selectNum always equals the list size.
			List<Integer> list = new ArrayList<>();
			int selectNum = 0;
			for (int i = 0; i < modelList.size(); i++) {
				for (int k = 0; k < modelList.get(i).getGoodslist().size(); k++) {
					if (modelList.get(i).getGoodslist().get(k).getIsChecked()) {
						Log.e("getIsChecked", modelList.get(i).getGoodslist().get(k).getId() + "");
						list.add(modelList.get(i).getGoodslist().get(k).getId());
						selectNum++;
					}
				}
			}
			if (list.size() == 0) {
				showToast("请选择要删除的商品");
			} else {
				int id[] = new int[selectNum];
				for (int i = 0; i < list.size(); i++) {
					id[i] = list.get(i);
				}
				// Sends all ids in one request. On success the server's message string is shown
				// and the cart is reloaded with type 0.
				ApiHelper.getGoodsService().delShopCar(id).enqueue(new ApiCallback<String>() {
					@Override
					public void onSuccess(String s) {
						Toast.makeText(CartActivity.this, s, Toast.LENGTH_SHORT).show();
						getData(0);
					}

					@Override
					public void onFailure(String errorMsg) {
						Toast.makeText(CartActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, which replaces modelList and zeroes the total.
		getData(0);
	}

	@Override
	public void initData() {
		// Registers the binder that renders each ShopCarModel row, passing this activity to it.
		baseTypeAdapter.register(ShopCarModel.class, new ShopCarViewBinder(this));
	}

	@OnClick(R.id.tv_to_create_order)
	void onClicked() {
		// Counts checked goods without the eligibility test used for the total. At least one is
		// needed to continue.
		int size=0;
		for (int i = 0; i < modelList.size(); i++) {
			for (int k = 0; k < modelList.get(i).getGoodslist().size(); k++) {
				if (modelList.get(i).getGoodslist().get(k).getIsChecked()) {
					size++;
				}
			}
		}
		if(size>0) {
			// Passes the whole modelList, checked and unchecked goods alike, plus the current
			// total to the confirmation screen.
			startActivity(new Intent(this, CartConfirmActivity.class).putExtra("modelList", (Serializable) modelList).putExtra("money", allMoney));
		}else{
			showToast("还没有选择商品哦~");
		}
	}

	private final void getData(final int type) {
		ApiHelper.getGoodsService()
		         .getShopCar(pageHelper.getPage(type), "" + LSSpUtil.get("api_request_data_neighbourhood_id", ""))
		         .enqueue(new ApiCallback<List<ShopCarModel>>() {
			         @Override
			         public void onSuccess(List<ShopCarModel> shopCarModels) {
				         // Load-more appends a non-empty page. Any other type replaces the list
				         // with the response and resets the total.
				         if (type == 2) {
					         if (ListUtils.isNotEmpty(shopCarModels)) {
						         modelList.addAll(shopCarModels);
					         }
				         } else {
					         modelList = shopCarModels;
					         allMoney = 0;
				         }
				         // The bottom bar is hidden for an empty list on reload or refresh. On
				         // load-more it stays visible even when nothing came back.
				         if (!ListUtils.isNotEmpty(modelList) && type == 0) {
					         ll_bottom.setVisibility(View.GONE);
				         } else if (ListUtils.isEmpty(modelList) && type == 1) {
					         ll_bottom.setVisibility(View.GONE);
				         } else {
					         ll_bottom.setVisibility(View.VISIBLE);
				         }
				         // PageHelper picks the set or add callback for this type. Either way,
				         // only this response's models go to the adapter, while modelList may also
				         // hold earlier pages.
				         pageHelper.updateList(shopCarModels, type, new PageHelper.OnResponseListener() {
					         @Override
					         public void onSetData() {
						         baseTypeAdapter.setData(processData(shopCarModels));
					         }

					         @Override
					         public void onAddData() {
						         baseTypeAdapter.addData(processData(shopCarModels));
					         }
				         });
			         }

			         @Override
			         public void onFailure(String errorMsg) {
				         ZsjrApplication.Toasts(errorMsg);
				         // The failed type is passed to PageHelper as well, after the error text
				         // is shown.
				         pageHelper.failure(type);
			         }
		         });
	}

	private Items processData(List<ShopCarModel> shopCarModels) {
		// Copies the models into an Items list, which is the form the adapter's set and add
		// methods take here.
		Items temp = new Items();
		for (ShopCarModel model : shopCarModels) {
			temp.add(model);
		}
		return temp;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setAllMoney(EventbusModel message) {
		// Handles moneychange by rebuilding the total from checked, eligible goods. allcheck
		// becomes 1 when any eligible good is unchecked. When none is, including a cart with no
		// eligible goods at all, select-all is ticked. Example: eligible A checked (400 x 1) and
		// eligible B unchecked give allMoney 400 and a cleared select-all.
		if (message.getAction().equals("moneychange")) {
			Log.d("moneychange", "-----1");
			allMoney = 0;
			int allcheck = 0;
			for (int i = 0; i < modelList.size(); i++) {
				for (int k = 0; k < modelList.get(i).getGoodslist().size(); k++) {
					if (modelList.get(i).getGoodslist().get(k).getIsChecked() && modelList.get(i).getGoodslist().get(k).getIs_invalid() == 0 && modelList.get(i).getGoodslist().get(k).getAllnum() > 0 &&modelList.get(i).getGoodslist().get(k).getIs_scope()==1) {
						allMoney += modelList.get(i).getGoodslist().get(k).getGoods_price() * modelList.get(i).getGoodslist().get(k).getGoods_num();
					}
					if (!modelList.get(i).getGoodslist().get(k).getIsChecked() && modelList.get(i).getGoodslist().get(k).getIs_invalid() == 0 && modelList.get(i).getGoodslist().get(k).getAllnum() > 0 &&modelList.get(i).getGoodslist().get(k).getIs_scope()==1) {
						allcheck = 1;
					}
				}
			}
			tv_all_money.setText("￥" + MoneyUtil.convertAmountToString(allMoney));
			if (allcheck == 0) {
				cb_choose_all.setChecked(true);
			} else {
				cb_choose_all.setChecked(false);
			}
		}
	}
	@Override
	public boolean hasEventBus() {
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void reGetData(EventbusModel message){
		// A reGetData event triggers a refresh-style load (type 1), which replaces the list and
		// zeroes the total.
		if(message.getAction().equals("reGetData")){
			getData(1);
		}
	}
}
