/*
 * Renders one chosen review image as a rounded thumbnail, loaded by Glide from the item's path.
 * Tapping the thumbnail opens PhotoViewActivity for a result, passing the path, the tile's adapter
 * position and a flag that turns off rotation. It then reports that position to the listener given
 * at construction. The row's context must be a BaseActivity, since the click handler casts it to
 * one to start the activity.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.QuariRia.SmartLife.Activity.Part.PhotoViewActivity;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.R;
import com.bumptech.glide.Glide;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import me.drakeet.multitype.ItemViewBinder;

public class EvaluateImageViewBinder extends ItemViewBinder<EvaluateImageItemModel, EvaluateImageViewBinder.ViewHolder> {

  private OnItemClickListener onItemClickListener;

  public EvaluateImageViewBinder(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  @NonNull @Override protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new ViewHolder(inflater.inflate(R.layout.item_evaluate_image, parent, false));
  }

  @Override protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EvaluateImageItemModel item) {
    Glide.with(holder.itemView.getContext()).load(item.getImagePath()).into(holder.radiusImageView);

    // Result codes for the large-image screen are matched against
    // EvaluateActivity.REQUEST_CODE_SEE_LARGE_IMAGE, so that activity's result handling receives
    // them.
    holder.itemView.setOnClickListener(v -> {
      ((BaseActivity)holder.itemView.getContext()).startActivityForResult(
          new Intent(holder.itemView.getContext(), PhotoViewActivity.class) {
            {
              putExtra("path", item.getImagePath());
              putExtra("index", holder.getAdapterPosition());
              putExtra("is_support_rotate", false);
            }
          }, EvaluateActivity.REQUEST_CODE_SEE_LARGE_IMAGE);
      // The position is read at click time, so it can be RecyclerView.NO_POSITION if the row has
      // been removed.
      onItemClickListener.onItemClick(holder.getAdapterPosition());
    });
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image)
    RadiusImageView radiusImageView;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
