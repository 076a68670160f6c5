/*
 * Shows one order's details, fetched by the id passed to start, and keeps its countdowns live.
 * getData requests the order and hands the result to updateView. updateView fills the receiver,
 * goods list, money rows and creation time, then updateHeader and updateTitle pick texts and an
 * icon by order state, and a presenter chosen for the order sets up the app bar and the bottom
 * action. A one-second Timer reads the last fetched order from mOrderDetail and refreshes the pay
 * or auto-receive countdown. When a countdown reaches zero, the timer changes that order's state
 * locally and reruns updateView; onDestroy cancels the timer.
 */
package com.QuariRia.SmartLife.module.order;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Optimization.OptimizationDetailActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.AppBar;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.Utils.MoneyUtil;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.QuariRia.SmartLife.data.net.model.OrderDetail;
import com.QuariRia.SmartLife.data.net.model.OrderState;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.logistics.LogisticsActivity;
import com.QuariRia.SmartLife.module.order.detail.OrderDetailBaseViewPresenter;
import com.QuariRia.SmartLife.module.shop.ShopDetailActivity;
import com.binaryfork.spanny.Spanny;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.Items;

/**
 * onResume数据刷新和定时器去改变时间
 */
public class OrderDetailActivity extends BaseActivity{
    @BindView(R.id.appbar)
    AppBar appbar;//标题
    @BindView(R.id.express_info)
    TextView expressInfo;//快递
    @BindView(R.id.express_time)
    TextView expressTime;//快递时间
    @BindView(R.id.express_divider)
    View expressDivider;//快递的分割线
    @BindView(R.id.name)
    TextView receiverName;//收件人
    @BindView(R.id.phone)
    TextView receiverPhone;//手机号
    @BindView(R.id.address)
    TextView receiverAddress;//地址
    @BindView(R.id.shop_name)
    TextView shopName;//店铺名
    @BindView(R.id.goods_recycler)
    RecyclerView goodsRecycler;//列表
    @BindView(R.id.buyer_message_content)
    TextView buyerMessage;//买家留言
    @BindView(R.id.goods_amount)
    OrderInfoItemView goodsAmount;//商品金额
    @BindView(R.id.carriage)
    OrderInfoItemView carriage;//运费
    @BindView(R.id.coupon)
    OrderInfoItemView coupon;//优惠券
    @BindView(R.id.pay_type)
    OrderInfoItemView payType;//支付方式
    @BindView(R.id.real_pay)
    OrderInfoItemView realPay;//实付金额
    @BindView(R.id.order_number)
    OrderInfoItemView orderNumber;//订单编号
    @BindView(R.id.create_time)
    OrderInfoItemView createTime;//创建时间
    @BindView(R.id.header_title)
    TextView headerTitle;//根据订单类型变化（标题）
    @BindView(R.id.header_sub_title)
    TextView headerSubTitle;//根据订单类型变化（副标题）
    @BindView(R.id.header_icon)
    ImageView headerIcon;//根据订单类型变化
    @BindView(R.id.action_layout)
    RelativeLayout actionLayout;//根据订单类型变化（下面的区域）
    @BindView(R.id.action)
    TextView action;//根据订单类型变化（下面的文字）
    /**
     * Reassigned on every updateView call with the instance getInstance picks for that order, so
     * it follows the state being rendered.
     */
    private OrderDetailBaseViewPresenter orderViewPresenter;//根据订单显示类型动态更换的界面的Pre
    /**
     * Shared by the goods list and its item decoration, which reads the adapter's item count to
     * leave the last row without bottom spacing.
     */
    private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();
    private String orderId;//订单号
    /**
     * Runs the one-second countdown task scheduled in initData; cancelling it in onDestroy stops
     * further ticks.
     */
    private Timer timer = new Timer();//定时器（因为有需要实时更新的元素）
    /**
     * Null until the first successful fetch, and the timer's update methods return early while it
     * is null. The countdown methods change its order_state in place when time runs out, and the
     * next fetch replaces it.
     */
    private OrderDetail mOrderDetail;//保存订单详情

    /**
     * Passes the id under the order_id key, the same key initData reads back.
     */
    public static void start(BaseActivity from,String orderId){
        Intent intent = new Intent(from,OrderDetailActivity.class);
        intent.putExtra("order_id",orderId);
        from.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.item_order_detail);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the order again each time the screen resumes, so coming back from another screen
        // shows the current server state.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancel, no further scheduled runs of the countdown task start.
        timer.cancel();
        timer = null;
    }

    @Override
    public void initData() {

        // Read before the goods binder is registered below, because that binder captures orderId
        // when it is created.
        orderId = getIntent().getStringExtra("order_id");

        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsRecycler.setAdapter(baseTypeAdapter);
        // Each goods row gets a click callback that opens the product detail screen with that
        // row's goods id.
        baseTypeAdapter.register(OrderGoodsItemModel.class, new OrderGoodsViewBinder(
                goodsId -> {
                    //跳转到优化商品详情
                    OptimizationDetailActivity.start(this,goodsId);
                },orderId));
        goodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 24dp below every row except the last. With 3 items, positions 0 and 1 get
                // the spacing and position 2 gets none.
                int position = parent.getChildAdapterPosition(view);
                if (position < baseTypeAdapter.getItemCount() - 1) {
                    outRect.set(0, 0, 0, PixelUtils.dp2px(24f));
                }
            }
        });
        // Keeps the list out of nested scrolling, so an enclosing scrolling parent handles the
        // scroll.
        goodsRecycler.setNestedScrollingEnabled(false);

        getData();

        //定时器
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                // The Timer runs its task on its own background thread, so the view updates are
                // posted to the UI thread. Both methods return at once while mOrderDetail is still
                // null.
                getActivity().runOnUiThread(() -> {
                    //定时更新时间
                    updatePayLeftTimePrompt(mOrderDetail);//更新了待支付订单的时间
                    updateAutoReceiveTimePrompt(mOrderDetail);//更新了待收货订单的自动收货时间
                });
            }
        };
        // First run with no delay, then once every 1000 ms.
        timer.schedule(task, 0, 1000);
    }


    private void getData(){
        // The dialog stays up until one of the two callbacks dismisses it.
        showProgressDialog();
        ApiHelper.getUserService().getOrderDetail(orderId).enqueue(new ApiCallback<OrderDetail>() {
            @Override
            public void onSuccess(OrderDetail orderDetail) {
                // Stored before rendering so the timer's next tick works on this fetch's data.
                mOrderDetail= orderDetail;
                dismissProgressDialog();
                updateView(orderDetail);
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissProgressDialog();
                // On failure, whatever was rendered before stays on screen.
                ZsjrApplication.Toasts(errorMsg);
            }
        });
    }


    private void updateView(OrderDetail orderDetail) {

        //物流信息的显示和隐藏
        if (haveLogisticsInfo(orderDetail)) {//有快递的信息
            expressInfo.setText(orderDetail.logistics_information.status);//显示
            expressTime.setText(orderDetail.logistics_information.time);
            expressInfo.setVisibility(View.VISIBLE);
            expressTime.setVisibility(View.VISIBLE);
            expressDivider.setVisibility(View.VISIBLE);
        } else {//隐藏
            expressInfo.setVisibility(View.GONE);
            expressTime.setVisibility(View.GONE);
            expressDivider.setVisibility(View.GONE);
        }
        // shopOrderExtend and carreShop are read without null checks, so the response must contain
        // both.
        receiverName.setText(orderDetail.shopOrderExtend.reciver_name);
        receiverPhone.setText(orderDetail.shopOrderExtend.reciver_phone);
        // Province text is followed directly by the address, with no separator between them.
        receiverAddress.setText(
                new Spanny(orderDetail.shopOrderExtend.reciver_province)
                        .append(orderDetail.shopOrderExtend.reciver_address));

        baseTypeAdapter.setData(getGoodsData(orderDetail));

        shopName.setText(orderDetail.carreShop.name);
        // The listener captures this orderDetail, so it is set again on each update to use the
        // latest shop id.
        shopName.setOnClickListener(v ->
                ShopDetailActivity.start(this,orderDetail.carreShop.id));

        //买家留言
        buyerMessage.setText(TextUtils.isEmpty(orderDetail.shopOrderExtend.order_message) ? "" : orderDetail.shopOrderExtend.order_message);

        //商品总金额
        goodsAmount.setContent(MoneyUtil.getShowContentWithSign(orderDetail.goods_amount));
        //运费
        carriage.setContent(MoneyUtil.getShowContentWithSign(orderDetail.shipping_fee));
        //优惠券
        coupon.setContent(new Spanny("-").append(MoneyUtil.getShowContentWithSign(orderDetail.voucher_price)).toString());
        //支付方式,只有是待发货，待收货，待评价和已完成的时候支付才是有用的
        payType.setVisibility(isShowPayType(orderDetail)?View.VISIBLE:View.GONE);
        // When isShowPayType is false, getPayTypePrompt also returns an empty string, so the
        // hidden row holds no text.
        payType.setContent(getPayTypePrompt(orderDetail));
        //实付款
        realPay.setContent(orderDetail.order_amount > 0 ?
                MoneyUtil.getShowContentWithSign(orderDetail.order_amount) :
                ResourceHelper.getString(R.string.coupon_deduction));//当完全的优惠券抵扣的时候
        //订单编号
        orderNumber.setContent(orderDetail.order_number);
        //订单创建时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // created_at is in seconds and Date takes milliseconds, so 60 becomes 60000. The 1000L
        // literal makes the multiplication long. The pattern formats in the device's default time
        // zone.
        createTime.setContent(format.format(new Date(orderDetail.created_at * 1000L)));


        //相对固定的修改
        updateHeader(orderDetail);//根据订单类型的显示内容
        updateTitle(orderDetail);//根据订单类型的显示的Bar

        //相对不固定的修改
        orderViewPresenter = OrderDetailBaseViewPresenter.getInstance(this,orderDetail);//获得订单类型的实体
        orderViewPresenter.setupAppbar(appbar);//设置标题栏
        orderViewPresenter.setupAction(actionLayout, action);

        // Tapping the logistics text opens tracking by shipping_code. The listener is attached
        // even when the express rows are hidden.
        expressInfo.setOnClickListener(v -> {//物流信息
            LogisticsActivity.start(this,orderDetail.shopOrderExtend.shipping_code);
        });
    }

    /**
     * @return 获得商品的数据
     */
    private Items getGoodsData(OrderDetail orderDetail) {
        // Returns an empty list when the order has no goods, which clears the adapter's rows.
        Items items = new Items();
        if (ListUtils.isNotEmpty(orderDetail.shopOrderGoods)) {
            for (Order.Goods goods : orderDetail.shopOrderGoods) {//订单信息中所有商品
                items.add(new OrderGoodsItemModel(
                        goods,
                        orderDetail.order_state,
                        orderDetail.invoice_state,
                        true));
            }
        }
        return items;
    }

    /**
     * 不同订单类型改变几个图标上显示的内容
     * @param orderDetail 订单详细信息
     */
    private void updateHeader(OrderDetail orderDetail) {
        OrderState state = OrderState.fromValue(orderDetail.order_state);
        Spanny orderTitle = new Spanny();
        Spanny subTitle = new Spanny();
        // Stays 0 if the state matches none of the cases below.
        int iconRes = 0;

        switch (state) {
            case WAIT_PAY://待支付
                orderTitle.append(ResourceHelper.getString(R.string.order_detail_wait_pay));
                // Empty once the pay window has run out, because getPayLeftTimePrompt returns an
                // empty string for zero or negative time.
                subTitle.append(getPayLeftTimePrompt(orderDetail));
                iconRes = R.drawable.icon_wait_pay;
                break;
            case WAIT_SEND://等待发货
                orderTitle.append(ResourceHelper.getString(R.string.order_detail_wait_send));
                iconRes = R.drawable.icon_wait_send;
                break;
            case WAIT_RECEIVE://等待接收
                // With logistics info, the countdown takes the title line. Without it, the title
                // says there is none and the countdown moves to the subtitle.
                // updateAutoReceiveTimePrompt writes each tick to the same line chosen here.
                if (haveLogisticsInfo(orderDetail)) {
                    orderTitle.append(getAutoReceiveLeftTimePrompt(orderDetail));
                } else {
                    orderTitle.append(ResourceHelper.getString(R.string.no_logistics_info));
                    subTitle.append(getAutoReceiveLeftTimePrompt(orderDetail));
                }
                iconRes = R.drawable.icon_wait_receive;

                break;
            case RECEIVED://已接收
                orderTitle.append(getString(R.string.order_detail_wait_evaluate));
                iconRes = R.drawable.icon_wait_evaluate;
                break;
            case EVALUATED://已评价
                orderTitle.append(getString(R.string.order_detail_evaluated));
                iconRes = R.drawable.icon_order_complete;
                break;
            case CLOSE://已关闭
                orderTitle.append(getString(R.string.order_detail_close_title));
                iconRes = R.drawable.icon_order_close;
                break;
        }
        //设置不同的不同的显示主要内容
        headerTitle.setText(orderTitle);
        //设置不同的不同的显示副显示内容
        headerSubTitle.setText(subTitle);
        //设置图标
        headerIcon.setImageResource(iconRes);
    }

    /**
     * 当 待支付订单的时候刷新时间（到时间了就改变图标显示等）
     * @param orderDetail 订单信息
     */
    private void updatePayLeftTimePrompt(OrderDetail orderDetail) {
        if (orderDetail == null) {//没有订单信息就不用处理
            return;
        }
        OrderState state = OrderState.fromValue(orderDetail.order_state);
        switch (state) {//不同的状态有不同的显示内容
            case WAIT_PAY:
                long left = getLeftTime(orderDetail);//订单剩余的时间
                // Once the pay window is over, the order is marked CLOSE locally and the whole
                // screen is rebuilt. Because the state is no longer WAIT_PAY, later ticks do
                // nothing. Example: expiration_date 1000 at current time 1000 s gives 0, which
                // closes it.
                if (left <= 0) {//如果时间不够了，订单关闭了，就改变显示内容
                    orderDetail.order_state = OrderState.CLOSE.value;
                    updateView(orderDetail);
                } else {//剩余时间更新
                    headerSubTitle.setText(getPayLeftTimePrompt(orderDetail));
                }
                break;
        }
    }

    /**
     * 代收货时间自动更新（到了就自动变成代评价，重新显示内容）
     * @param orderDetail 订单信息
     */
    private void updateAutoReceiveTimePrompt(OrderDetail orderDetail) {
        if (orderDetail == null) {//没有数据不用处理
            return;
        }
        OrderState state = OrderState.fromValue(orderDetail.order_state);
        switch (state) {
            case WAIT_RECEIVE://等待接收状态
                long left = getAutoReceiveLeftTime(orderDetail);//未自动接受时间
                // At zero the order becomes RECEIVED locally and the screen is rebuilt, so later
                // ticks skip it until a fetch brings a new state.
                if (left <= 0) {//已经到时间了,自动变成待评价状态
                    orderDetail.order_state = OrderState.RECEIVED.value;
                    updateView(orderDetail);//刷新数据
                } else {//刷新自动接收时间
                    if (haveLogisticsInfo(orderDetail)) {
                        headerTitle.setText(getAutoReceiveLeftTimePrompt(orderDetail));
                    } else {
                        headerSubTitle.setText(getAutoReceiveLeftTimePrompt(orderDetail));
                    }
                }
                break;
        }
    }

    /**
     * 返回距离自动收货还剩多久(秒)，不是待收货状态时返回-1
     */
    public long getAutoReceiveLeftTime(OrderDetail order) {
        //只提供等待接收的自动接收时间
        OrderState state = OrderState.fromValue(order.order_state);
        // -1 marks that there is no countdown. Callers treat any value of 0 or less as finished or
        // absent.
        if (state != OrderState.WAIT_RECEIVE){//只有待收货才有
            return -1;
        }
        // Both values are epoch seconds. With expiration_time 5000 and a current time of 4700 s,
        // 300 seconds are left.
        return order.expiration_time - (System.currentTimeMillis() / 1000);
    }

    public String getAutoReceiveLeftTimePrompt(OrderDetail order) {
        //获得自动收货的倒计时时间
        long leftTime = getAutoReceiveLeftTime(order);

        //加上限制条件
        if (leftTime <= 0) {//没时间了
            // An empty text hides the countdown instead of showing zero or a negative time.
            return "";
        }

        return getString(R.string.order_detail_auto_receive_left_time_prompt,
                OrderTimeShowHelper.getAutoReceiveLeftTimeShow(leftTime));
    }

    //等待支付的剩余时间(秒)
    private long getLeftTime(OrderDetail orderDetail) {
        OrderState state = OrderState.fromValue(orderDetail.order_state);

        if (state != OrderState.WAIT_PAY){//等待支付订单
            return -1;//只有待支付的才有时间
        }
        // Uses expiration_date, a separate field from the expiration_time used for auto-receive.
        // Example: 1060 at current time 1000 s leaves 60 seconds.
        return orderDetail.expiration_date - (System.currentTimeMillis() / 1000);
    }

    /**
     * 只有待支付的才有的内容
     * 拼接待支付订单剩余支付时间
     */
    private String getPayLeftTimePrompt(OrderDetail orderDetail) {
        //等待支付订单的剩余时间
        long leftPayTime = getLeftTime(orderDetail);

        // Covers both the -1 returned for other states and an expired window.
        if (leftPayTime <= 0) {//显示为空
            return "";
        }

        return getString(R.string.order_detail_left_time_prompt ,OrderTimeShowHelper.getPayLeftTimeShow(leftPayTime));
    }

    /**
     * 根据订单状态修改标题栏的标题
     * @param orderDetail 订单信息
     */
    private void updateTitle(OrderDetail orderDetail) {
        OrderState state = OrderState.fromValue(orderDetail.order_state);//获得状态

        Spanny title = new Spanny();//出现在标题栏的title
        // The same states as updateHeader, plus a default title for any other state.
        switch (state) {
            case WAIT_PAY:
                title.append(getString(R.string.wait_pay_order_title));
                break;
            case WAIT_SEND:
                title.append(getString(R.string.order_state_wait_send));
                break;
            case WAIT_RECEIVE:
                title.append(ResourceHelper.getString(R.string.wait_receiving_title));
                break;
            case RECEIVED:
                title.append(getString(R.string.wait_evaluate_title));
                break;
            case EVALUATED:
                title.append(getString(R.string.order_detail_evaluated_title));
                break;
            case CLOSE:
                title.append(getString(R.string.order_detail_close_title));
                break;
            default:
                title.append(getString(R.string.order_detail_default_title));
                break;
        }
        appbar.setTitle(title.toString());
    }


    //判断是否有物流信息
    private boolean haveLogisticsInfo(OrderDetail orderDetail) {
        // Needs both the logistics object and a non-empty status. An object with an empty status
        // counts as no info, which hides the express rows and changes the countdown placement in
        // the header.
        return orderDetail.logistics_information != null &&
                !TextUtils.isEmpty(orderDetail.logistics_information.status);
    }


    //获得支付方式
    private String getPayTypePrompt(OrderDetail order) {
        String payTypePrompt = "";

        if (isShowPayType(order)) {//看是否有需要显示的订单
            // A zero or negative amount gives the coupon-deduction text. Payment codes other than
            // 0, 1 and 4 leave the text empty.
            if (order.order_amount <= 0) {
                payTypePrompt = ResourceHelper.getString(R.string.coupon_deduction);
            } else {
                switch (order.payment_code) {
                    case 0://支付宝
                        payTypePrompt = getString(R.string.alipay);
                        break;
                    case 1://微信
                        payTypePrompt = getString(R.string.wechat_pay);
                        break;
                    case 4://银联
                        payTypePrompt = getString(R.string.uppay);
                        break;
                }
            }
        }
        return payTypePrompt;
    }

    private boolean isShowPayType(OrderDetail order) {
        OrderState state = OrderState.fromValue(order.order_state);

        // WAIT_PAY, CLOSE and any other state keep false.
        boolean isShow = false;
        switch (state) {
            case WAIT_SEND://待发货
            case WAIT_RECEIVE://代接收
            case RECEIVED://已收货
            case EVALUATED://已评价
                isShow = true;
                break;
        }
        return isShow;
    }
}
