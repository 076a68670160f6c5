/*
 * Shows one rating row per goods item in an order, lets the user attach up to five photos to each
 * row, and submits all ratings together. The goods list arrives as a JSON string extra and is
 * decoded into one EvaluateItemModel per goods for the multi-type adapter. When a row asks for an
 * image, its adapter position is kept in imageOperationIndex; the camera and gallery results are
 * then added to that row's image list. The right app bar button first checks that every row has
 * stars, then copies each row into GoodsEvaluateData and sends the list with the order id.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.QuariRia.SmartLife.Activity.Part.TakePhotoActivity;
import com.QuariRia.SmartLife.Activity.PhotoSelectorActivity;
import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.AppBar;
import com.QuariRia.SmartLife.Utils.JsonUtils;
import com.QuariRia.SmartLife.Utils.ListUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.common.ResourceHelper;
import com.QuariRia.SmartLife.data.net.model.Order;
import com.QuariRia.SmartLife.module.order.MyOrderActivity;
import com.QuariRia.SmartLife.module.order.OrderListFragment;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.adapter.recyclerview.DividerItemDecoration;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 评价
 */
public class EvaluateActivity extends BaseActivity {

  /**
   * Per-row photo limit; getAllowSelectCount subtracts the row's current image count, so a row
   * holding 2 images lets the gallery pick 3 more.
   */
  public static int MAX_PIC_COUNT = 5;
  /**
   * Request codes that onActivityResult uses to send each returned result to its handler.
   */
  public static int REQUEST_CODE_TAKE_PHOTO = 1;
  public static int REQUEST_CODE_SELECT = 2;
  public static int REQUEST_CODE_SEE_LARGE_IMAGE = 3;

  @BindView(R.id.appbar)
  AppBar appBar;
  @BindView(R.id.recycler)
  RecyclerView recyclerView;

  private List<Order.Goods> goodsList;

  private String orderId;
  /**
   * Adapter position of the row whose images are being changed, or -1 when none; binder callbacks
   * set it, and the result handlers read it and reset it.
   */
  private int imageOperationIndex = -1;

  private BaseTypeAdapter baseTypeAdapter = new BaseTypeAdapter();

  /**
   * The goods list travels as a JSON string under "order_goods_list"; initData decodes it with the
   * same key.
   */
  public static void start(BaseActivity activity, String orderId, List<Order.Goods> list) {
    Intent intent = new Intent(activity, EvaluateActivity.class);
    intent.putExtra("order_goods_list", JsonUtils.getGson().toJson(list));
    intent.putExtra("order_id", orderId);
    activity.startActivity(intent);
  }

  @Override
  public void setRootView() {
    setContentView(R.layout.activity_evaluate);
  }

  @Override
  public void initView() {
    XUI.initTheme(this);

    // The binder reports the tapped row's adapter position, which is stored before the photo sheet
    // opens so later results go to that row.
    baseTypeAdapter.register(
        EvaluateItemModel.class, new EvaluateViewBinder(new EvaluateViewBinder.Callback() {
          @Override
          public void onAddImage(int position) {
            imageOperationIndex = position;
            showSelectPhotoTipsDialog();
          }

          @Override
          public void onSeeLargeImage(int position, int imagePosition) {
            imageOperationIndex = position;
          }
        }));

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(baseTypeAdapter);

    DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, LinearLayout.VERTICAL);
    itemDecoration.setDivider(ResourceHelper.getDrawable(R.drawable.bg_white_ff_height_8));
    recyclerView.addItemDecoration(itemDecoration);

    // Submission happens only after checkValid confirms that every row has a star rating.
    appBar.setListener(new AppBar.OnAppBarClickListener() {
      @Override
      public void onRightClick(View v) {
        if (checkValid()) {
          createEvaluate();
        }
      }
    });
  }

  @Override
  public void initData() {
    // A TypeToken keeps the generic element type, so Gson builds Order.Goods objects instead of
    // untyped maps.
    Type goodsListType = new TypeToken<List<Order.Goods>>() {}.getType();

    List<Order.Goods> list =
        JsonUtils.getGson().fromJson(getIntent().getStringExtra("order_goods_list"), goodsListType);
    // A missing extra or an empty list becomes an empty list, so the loop below adds nothing and
    // no rows are shown.
    goodsList = ListUtils.isEmpty(list) ? new ArrayList<Order.Goods>() : list;

    orderId = getIntent().getStringExtra("order_id");

    Items items = new Items();

    // Models are added in goods order, so adapter position N matches goodsList index N.
    for (Order.Goods goods : goodsList) {
      items.add(new EvaluateItemModel(goods));
    }

    baseTypeAdapter.setData(items);
  }

  /**
   * After any permission request returns, camera is checked first, then storage; only the first
   * missing one is reported, and the photo sheet reopens only when both are granted.
   */
  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (!AndPermission.hasPermission(this, Permission.CAMERA)) {
      ZsjrApplication.Toasts("没有相机权限");
    } else if (!AndPermission.hasPermission(this, Permission.STORAGE)) {
      ZsjrApplication.Toasts("没有存储权限");
    } else {
      showSelectPhotoTipsDialog();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so that a recreated activity still knows which row the camera or gallery result
    // belongs to.
    outState.putInt("image_operation_index", imageOperationIndex);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Falls back to -1, meaning no target row, when the key is absent.
    imageOperationIndex = savedInstanceState.getInt("image_operation_index", -1);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, and imageOperationIndex is left as it was.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
        afterTakePhone(data);
      } else if (requestCode == REQUEST_CODE_SELECT) {
        afterSelectImage(data);
      } else if (requestCode == REQUEST_CODE_SEE_LARGE_IMAGE) {
        afterSeeLargeImage(data);
      }
    }
  }

  /**
   * TakePhotoActivity returns one file path under "path"; it is added to the target row, which is
   * then redrawn.
   */
  private void afterTakePhone(Intent data) {
    if (data != null) {
      String path = data.getStringExtra("path");
      if (path != null) {
        EvaluateItemModel evaluateItemModel =
            (EvaluateItemModel)baseTypeAdapter.getData().get(imageOperationIndex);
        evaluateItemModel.getImagePathList().add(path);
        baseTypeAdapter.notifyItemChanged(imageOperationIndex);
        imageOperationIndex = -1;
      }
    }
  }

  /**
   * The selector returns a count under "count" and each path under its index as a string key; for
   * example, a count of 2 reads the extras "0" and "1". A count of 0 adds nothing but still
   * refreshes the row and resets the index.
   */
  private void afterSelectImage(Intent data) {
    if (data != null) {
      int pathsCount = data.getIntExtra("count", 0);

      for (int i = 0; i < pathsCount; i++) {
        EvaluateItemModel evaluateItemModel =
            (EvaluateItemModel)baseTypeAdapter.getData().get(imageOperationIndex);
        evaluateItemModel.getImagePathList().add(data.getStringExtra(String.valueOf(i)));
      }

      baseTypeAdapter.notifyItemChanged(imageOperationIndex);
      imageOperationIndex = -1;
    }
  }

  private void afterSeeLargeImage(Intent data) {
    if (data != null) {
      // Position of the image inside the row. When it is -1, nothing is removed and
      // imageOperationIndex is kept.
      int index = data.getIntExtra("index", -1);

      if (index >= 0) {
        if (data.getBooleanExtra("delete", false)) {
          EvaluateItemModel evaluateItemModel =
              (EvaluateItemModel)baseTypeAdapter.getData().get(imageOperationIndex);
          evaluateItemModel.getImagePathList().remove(index);
          baseTypeAdapter.notifyItemChanged(imageOperationIndex);
        }
        imageOperationIndex = -1;
      }
    }
  }

  /**
   * 显示照片选择对话框
   */
  private void showSelectPhotoTipsDialog() {
    // If camera permission is missing, a request is started; the sheet below is still built and
    // shown in the same call.
    if (!AndPermission.hasPermission(this, Permission.CAMERA)) {
      AndPermission.with(this).permission(Permission.CAMERA).start();
    }

    new BottomSheet.BottomListSheetBuilder(getActivity())
        .addItem(getString(R.string.take_photos))
        .addItem(getString(R.string.select_from_photo))
        .addItem(getString(R.string.cancel))
        .setIsCenter(true)
        .setOnSheetItemClickListener((dialog, itemView, itemPosition, tag) -> {
          // Item 0 opens the camera and item 1 opens the gallery; item 2 (cancel) matches no case
          // and only dismisses the sheet.
          switch (itemPosition) {
            case 0:
              startActForResult(TakePhotoActivity.class, REQUEST_CODE_TAKE_PHOTO);
              break;
            case 1:
              startActivityForResult(new Intent(EvaluateActivity.this,
                  PhotoSelectorActivity.class) {
                {
                  // An instance initializer of an anonymous Intent subclass sets "max" to the
                  // remaining slots for the current row.
                  putExtra("max", getAllowSelectCount(imageOperationIndex));
                }
              }, REQUEST_CODE_SELECT);
              break;
          }
          dialog.dismiss();
        })
        .build()
        .show();
  }

  public int getAllowSelectCount(int position) {
    EvaluateItemModel evaluateItemModel =
        (EvaluateItemModel)baseTypeAdapter.getData().get(position);
    // Remaining slots: MAX_PIC_COUNT 5 minus 3 existing images gives 2.
    return MAX_PIC_COUNT - evaluateItemModel.getImagePathList().size();
  }

  /**
   * Builds the upload payload from the adapter rows in order, one GoodsEvaluateData per goods
   * item.
   */
  private void createEvaluate() {
    List<GoodsEvaluateData> dataList = new ArrayList<>();

    for (Object obj : baseTypeAdapter.getData()) {
      EvaluateItemModel evaluateItemModel = (EvaluateItemModel)obj;

      GoodsEvaluateData goodsEvaluateData = new GoodsEvaluateData();
      goodsEvaluateData.orderGoodsId = evaluateItemModel.getOrderGoodsId();
      goodsEvaluateData.evaluateContent = evaluateItemModel.getEditTextContent();
      goodsEvaluateData.start = evaluateItemModel.getStars();
      // A new list holding the paths, so the payload does not share the model's list.
      goodsEvaluateData.imagePathList = new ArrayList<>();
      goodsEvaluateData.imagePathList.addAll(evaluateItemModel.getImagePathList());

      dataList.add(goodsEvaluateData);
    }

    // On success, shows a toast and opens MyOrderActivity on the ALL tab; on failure, only a toast
    // is shown and this screen stays open.
    ZsjrClinet.getInstance().createEvaluate(orderId, dataList, new ZsjrClientListener() {
      @Override public void onSuccess(int code, Object msg) {
        ZsjrApplication.Toasts(getString(R.string.success));
        MyOrderActivity.start((BaseActivity) getContext(), OrderListFragment.Type.ALL);
      }

      @Override public void onFailure(int code, Object msg) {
        ZsjrApplication.Toasts("评价失败");
      }
    });
  }

  private boolean checkValid() {
    boolean result = true;
    // Stops at the first row with zero stars and shows a single toast; an empty adapter returns
    // true.
    for (Object obj : baseTypeAdapter.getData()) {
      EvaluateItemModel evaluateItemModel = (EvaluateItemModel)obj;

      if (evaluateItemModel.getStars() == 0) {
        result = false;
        ZsjrApplication.Toasts("您还没有打分喔~");
        break;
      }
    }
    return result;
  }

  /**
   * Per-goods payload passed to createEvaluate; the start field carries the star rating.
   */
  public static class GoodsEvaluateData {
    public String orderGoodsId;
    public String evaluateContent;
    public int start;
    public List<String> imagePathList;
  }
}
