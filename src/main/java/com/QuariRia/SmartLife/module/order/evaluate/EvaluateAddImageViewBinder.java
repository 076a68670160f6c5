/*
 * Renders the add-image tile in an image list and reports taps on it. The click listener supplied
 * at construction receives the tile's current adapter position. The tile carries no data, so
 * binding only attaches the click handler.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.QuariRia.SmartLife.R;

import me.drakeet.multitype.ItemViewBinder;

public class EvaluateAddImageViewBinder extends ItemViewBinder<EvaluateAddImageItemModel, EvaluateAddImageViewBinder.ViewHolder> {

  private OnItemClickListener onItemClickListener;

  public EvaluateAddImageViewBinder(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  @NonNull @Override protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new ViewHolder(inflater.inflate(R.layout.item_evaluate_add_image, parent, false));
  }

  @Override protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EvaluateAddImageItemModel item) {
    // The position is read when the click happens rather than at bind time, so it reflects any
    // list changes since binding; it can be RecyclerView.NO_POSITION if the tile has just been
    // removed.
    holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.getAdapterPosition()));
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
