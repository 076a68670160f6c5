/*
 * Binds one cart entry to a recycled row layout and turns the row's controls into cart actions.
 * Each bind sets the row's enabled state from the entry's flags, fills its text and image, and
 * installs fresh listeners that close over the current entry. Quantity changes and deletion call
 * the goods service first, and only on success update the row, the entry and the shared running
 * total in CartActivity.allMoney. Every such change then posts a "moneychange" event on the
 * default EventBus for subscribers to react to.
 */
package com.QuariRia.SmartLife.module.goods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.Activity.Cart.CartActivity;
import com.QuariRia.SmartLife.Activity.Optimization.OptimizationDetailActivity;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.common.ImageListParseHelper;
import com.QuariRia.SmartLife.common.ImageLoader;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.model.EventbusModel;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class ShopCarItemViewBinder extends ItemViewBinder<ShopCarModel.GoodslistBean, ShopCarItemViewBinder.ViewHolder> {

    /**
     * Host screen, used as the context when a row click opens the product detail screen.
     */
    private BaseActivity activity;

    public ShopCarItemViewBinder(BaseActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        return new ViewHolder(inflater.inflate(R.layout.adpater_shop_car_item, parent, false));
    }

    /**
     * Runs for every bind, including rebinds of recycled holders, so every view state and listener
     * is set here on each call rather than once per holder.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopCarModel.GoodslistBean item) {
        int[] tmpInt = new int[1];
        tmpInt[0] = item.getGoods_num();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        if (ListUtils.isNotEmpty(ImageListParseHelper.getImageList(item.getShop_img()))) {
            ImageLoader.loadRoundedImage(holder.itemView.getContext(), ImageListParseHelper.getImageList(item.getShop_img()).get(0), holder.img_good_pic, 7);
        }
        // The branches are checked in order, so an entry with is_scope 0 gets the scope badge
        // whatever its stock or invalid flag, and zero stock takes precedence over is_invalid 1.
        // Every blocked state disables add, subtract and the checkbox; only the last branch
        // enables them.
        if (item.getIs_scope() == 0) {
            holder.img_good_invalid.setVisibility(View.GONE);
            holder.img_good_is_scope.setVisibility(View.VISIBLE);
            holder.tv_add.setEnabled(false);
            holder.tv_sub.setEnabled(false);
            holder.cb_shop_car_item.setEnabled(false);
            holder.edt_nums.removeTextChangedListener(watcher);
        } else {
            if (item.getAllnum() == 0) {
                holder.img_good_is_scope.setVisibility(View.GONE);
                holder.img_good_invalid.setVisibility(View.VISIBLE);
                holder.img_good_invalid.setImageResource(R.mipmap.nocharge);
                holder.tv_add.setEnabled(false);
                holder.tv_sub.setEnabled(false);
                holder.cb_shop_car_item.setEnabled(false);
                holder.edt_nums.removeTextChangedListener(watcher);
            } else if (item.getIs_invalid() == 1) {
                holder.img_good_is_scope.setVisibility(View.GONE);
                holder.img_good_invalid.setVisibility(View.VISIBLE);
                holder.img_good_invalid.setImageResource(R.mipmap.shixiao);
                holder.tv_add.setEnabled(false);
                holder.tv_sub.setEnabled(false);
                holder.cb_shop_car_item.setEnabled(false);
                holder.edt_nums.removeTextChangedListener(watcher);
            } else {
                // Both badges are hidden explicitly because a recycled holder may still show one
                // from an entry it displayed before.
                holder.img_good_is_scope.setVisibility(View.GONE);
                holder.img_good_invalid.setVisibility(View.GONE);
                holder.tv_add.setEnabled(true);
                holder.tv_sub.setEnabled(true);
                holder.cb_shop_car_item.setEnabled(true);
                holder.edt_nums.addTextChangedListener(watcher);

            }

        }


        holder.tv_good_name.setText(item.getName());
        // The checkbox is set from the model on each bind, so the model's flag, not the view,
        // holds the selection across scrolling.
        holder.cb_shop_car_item.setChecked(item.getIsChecked());
        holder.tv_good_spec.setText(item.getSpec_name());
        holder.tv_good_money.setText("￥" + MoneyUtil.convertAmountToString(item.getGoods_price()));
        holder.edt_nums.setText("" + item.getGoods_num());

        // Listeners are replaced on every bind so that a recycled holder acts on the entry it now
        // shows.
        holder.itemView.setOnClickListener((view) -> {
            OptimizationDetailActivity.start(activity, item.getGoods_id());
        });
        // Returning true consumes the long press, so a plain click and the detail screen do not
        // follow it.
        holder.itemView.setOnLongClickListener((view) -> {
            new BaseDialog(holder.itemView.getContext())
                    .setDialogConfig(new BaseDialog.DialogConfig() {
                        // Filled in by BindDialog; the button lambdas read it when clicked, so it
                        // only needs to be set by the time a button is tapped.
                        Dialog dDialog;
                        TextView tvTitle;
                        TextView tvLeftBtn;
                        TextView tvRightBtn;
                        View vRoot;

                        @Override
                        public void BindView(View convertView) {
                            vRoot = convertView;
                            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                            tvTitle.setText("是否删除该商品");
                            tvLeftBtn = (TextView) convertView.findViewById(R.id.tv_cancel);
                            tvLeftBtn.setOnClickListener((vv) -> {
                                dDialog.dismiss();
                            });
                            tvRightBtn = (TextView) convertView.findViewById(R.id.tv_confirm);
                            tvRightBtn.setOnClickListener((vv) -> {
                                // The delete call takes an array of ids, here holding just this
                                // entry's id.
                                int[]  id = new int[1];
                                id[0] =item.getId();
                                ApiHelper.getGoodsService().delShopCar(id).enqueue(new ApiCallback<String>() {
                                    @Override
                                    public void onSuccess(String model) {

                                        // Subtracts the whole line value at the quantity currently
                                        // shown, e.g. price 250 with "3" in the field removes 750
                                        // from the running total.
                                        CartActivity.allMoney =CartActivity.allMoney -item.getGoods_price()*Integer.parseInt(holder.edt_nums.getText().toString());
                                        EventBus.getDefault().post(new EventbusModel("moneychange"));
                                        Toast.makeText(holder.itemView.getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                        holder.ll_delete.setVisibility(View.GONE);
                                        // Posted after the total is adjusted, so both events reach
                                        // subscribers in that order.
                                        EventBus.getDefault().post(new EventbusModel("reGetData"));

                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {
                                        Toast.makeText(holder.itemView.getContext(),errorMsg,Toast.LENGTH_SHORT).show();
                                        holder.ll_delete.setVisibility(View.GONE);

                                    }
                                });
                                // Runs right after the request is queued, so the dialog closes
                                // without waiting for the server's answer.
                                dDialog.dismiss();


                            });
                        }

                        @Override
                        public void BindDialog(AlertDialog dialog) {
                            dDialog = dialog;
                        }

                        @Override
                        public boolean onHandleMessage(Message msg) {
                            // Returns false, leaving any message unhandled by this dialog.
                            return false;
                        }

                        @Override
                        public void configLayout(WindowManager.LayoutParams params) {
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // Integer division happens before the multiplication, so a WIDTH of
                            // 1000 gives 333 * 2 = 666, slightly under two thirds.
                            params.width = BaseDialog.WIDTH / 3 * 2;
                            params.gravity = Gravity.CENTER;
                        }
                    }).setRootView(R.layout._dialog_notification)
                    .setAllowDismissWhenTouchOutside(true)
                    .showPopupWindow();

            return true;
        });
        // Only copies the checked state into the entry and notifies subscribers; the running total
        // is not changed here.
        holder.cb_shop_car_item.setOnClickListener((view) -> {
            if (holder.cb_shop_car_item.isChecked()) {
                item.setIsCheckd(true);
                EventBus.getDefault().post(new EventbusModel("moneychange"));


            } else {
                item.setIsCheckd(false);
                EventBus.getDefault().post(new EventbusModel("moneychange"));
            }
        });
        holder.tv_sub.setOnClickListener((view) -> {
            // Quantity buttons act only on selected entries.
            if (!item.getIsChecked()) {
                Toast.makeText(holder.itemView.getContext(), "请先选择商品", Toast.LENGTH_SHORT).show();
            } else {
                // The count comes from the field's text at click time and is captured by the
                // callback, so the callback writes nums - 1 even if the field changes meanwhile.
                int nums = parseNums(holder.edt_nums, item.getGoods_num());
                // Keeps the quantity at least 1, e.g. a field of 3 requests 2 and lowers the total
                // by one unit price, while a field of 1 only shows a toast.
                if (nums > 1) {
                    ApiHelper.getGoodsService().updateShopCar(item.getId(), item.getGoods_price(), nums - 1).enqueue(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String model) {
                            holder.edt_nums.setText("" + (nums - 1));
                            // The model quantity is read back from the field just written, keeping
                            // the two equal.
                            item.setGoods_num(Integer.parseInt(holder.edt_nums.getText().toString()));
                            CartActivity.allMoney = CartActivity.allMoney - item.getGoods_price();
                            EventBus.getDefault().post(new EventbusModel("moneychange"));


                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Toast.makeText(holder.itemView.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Toast.makeText(holder.itemView.getContext(), "最少选择一件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tv_add.setOnClickListener((view) -> {
            if (!item.getIsChecked()) {
                Toast.makeText(holder.itemView.getContext(), "请先选择商品", Toast.LENGTH_SHORT).show();
            } else {
                int nums = parseNums(holder.edt_nums, item.getGoods_num());
                // The upper bound is the entry's allnum, e.g. with allnum 5 a field of 4 requests
                // 5, while a field of 5 shows the stock toast.
                if (nums < item.getAllnum()) {
                    ApiHelper.getGoodsService().updateShopCar(item.getId(), item.getGoods_price(), nums + 1).enqueue(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String model) {
                            holder.edt_nums.setText("" + (nums + 1));
                            item.setGoods_num(Integer.parseInt(holder.edt_nums.getText().toString()));
                            // Adds exactly one unit price, matching the single-unit step sent to
                            // the server.
                            CartActivity.allMoney = CartActivity.allMoney + item.getGoods_price();
                            EventBus.getDefault().post(new EventbusModel("moneychange"));

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Toast.makeText(holder.itemView.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });


                } else {
                    Toast.makeText(holder.itemView.getContext(), "库存不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the quantity field, falling back to the entry's stored quantity when the text is not
     * an integer, such as an empty field.
     */
    private static int parseNums(EditText edt, int fallback) {
        try {
            return Integer.parseInt(edt.getText().toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Views are bound by ButterKnife from the layout ids, which is why the fields are
     * package-private rather than private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_shop_car_item)
        CheckBox cb_shop_car_item;
        @BindView(R.id.img_good_is_scope)
        TextView img_good_is_scope;
        @BindView(R.id.img_good_pic)
        ImageView img_good_pic;
        @BindView(R.id.img_good_invalid)
        ImageView img_good_invalid;
        @BindView(R.id.tv_good_name)
        TextView tv_good_name;
        @BindView(R.id.tv_good_spec)
        TextView tv_good_spec;
        @BindView(R.id.tv_good_money)
        TextView tv_good_money;
        @BindView(R.id.tv_sub)
        TextView tv_sub;
        @BindView(R.id.tv_add)
        TextView tv_add;
        @BindView(R.id.edt_nums)
        EditText edt_nums;
        @BindView(R.id.ll_delete)
        LinearLayout ll_delete;
        @BindView(R.id.tv_delete)
        TextView tv_delete;


        public ViewHolder(View itemView) {
            super(itemView);
            // Binding must happen in the constructor so every field is set before the first
            // onBindViewHolder uses it.
            ButterKnife.bind(this, itemView);
        }
    }
}
