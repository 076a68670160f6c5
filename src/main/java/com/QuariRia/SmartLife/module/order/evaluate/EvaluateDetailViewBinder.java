/*
 * Shows one review the user wrote: the goods picture and name, star rating, text, time and a row
 * of review photos. Each bind adds the photos as new ImageViews to the holder's layout, so the
 * layout is emptied first. Without that, recycled rows would keep the photos of earlier reviews.
 * The isShowEvaluateImage flag controls only visibility; the photo views are still created when it
 * is false.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.PixelUtils;
import com.QuariRia.SmartLife.common.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 我的评价：一件商品的评价
 */
public class EvaluateDetailViewBinder extends ItemViewBinder<EvaluateDetailItemModel, EvaluateDetailViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_evaluate_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EvaluateDetailItemModel item) {
        ImageLoader.loadRoundedImage(holder.itemView.getContext(), item.getGoodsPic(), holder.goodsPic, 5);
        holder.goodsName.setText(item.getGoodsName());
        holder.rating.setRating(item.getEvaluateLevel());
        holder.content.setText(item.getEvaluateContent());
        holder.time.setText(item.getTimePrompt());
        // Must run before the loop. Holders are reused, so without clearing, a row that shows a
        // 3-photo review after a 2-photo one would hold 5 images.
        holder.images.removeAllViews();
        holder.images.setVisibility(item.isShowEvaluateImage() ? View.VISIBLE : View.GONE);
        // Each photo is a 70 dp square with an 8 dp right margin, so three photos take 3 × 78 =
        // 234 dp of width.
        int size = PixelUtils.dp2px(70);
        // getImageList must not return null; an empty list just leaves the layout empty.
        for (String url : item.getImageList()) {
            ImageView image = new ImageView(holder.itemView.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = PixelUtils.dp2px(8);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view is attached before its image loads, with its size already fixed by lp.
            holder.images.addView(image, lp);
            ImageLoader.loadRoundedImage(holder.itemView.getContext(), url, image, 5);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsPic;
        TextView goodsName;
        RatingBar rating;
        TextView content;
        TextView time;
        LinearLayout images;

        ViewHolder(View itemView) {
            super(itemView);
            goodsPic = itemView.findViewById(R.id.goods_pic);
            goodsName = itemView.findViewById(R.id.goods_name);
            rating = itemView.findViewById(R.id.rating);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
            images = itemView.findViewById(R.id.image_layout);
        }
    }
}
