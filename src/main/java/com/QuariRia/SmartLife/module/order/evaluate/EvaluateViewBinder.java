/*
 * Binds one goods row of an evaluation list: picture, name, spec, star rating, free text and a
 * nested grid of images. The rating bar and the text field write the user's edits straight back
 * into the EvaluateItemModel held by the holder. Taps on an image or on the add tile go out
 * through the Callback, together with the row's adapter position. Each holder owns a separate
 * image adapter, which gets its two binders once when the holder is created.
 */
package com.QuariRia.SmartLife.module.order.evaluate;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.QuariRia.SmartLife.Adapter.BaseTypeAdapter;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.common.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 评价一件商品：打分、文字、图片（图片的添加和查看大图交给Callback）
 */
public class EvaluateViewBinder extends ItemViewBinder<EvaluateItemModel, EvaluateViewBinder.ViewHolder> {

    private Callback callback;

    public EvaluateViewBinder(@NonNull Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_evaluate, parent, false));
        // The lambdas call getAdapterPosition when tapped, not when created, so a recycled holder
        // reports the row it shows now; during a removal it can be RecyclerView.NO_POSITION (-1).
        holder.imageAdapter.register(EvaluateImageItemModel.class,
                new EvaluateImageViewBinder(imagePosition -> callback.onSeeLargeImage(holder.getAdapterPosition(), imagePosition)));
        holder.imageAdapter.register(EvaluateAddImageItemModel.class,
                new EvaluateAddImageViewBinder(p -> callback.onAddImage(holder.getAdapterPosition())));
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EvaluateItemModel item) {
        holder.item = null;//先解绑，避免setText回写到旧的item
        ImageLoader.loadRoundedImage(holder.itemView.getContext(), item.getGoodsPic(), holder.goodsPic, 5);
        holder.goodsName.setText(item.getGoodsName());
        holder.goodsSpec.setText(item.getGoodsSpec());
        holder.rating.setRating(item.getStars());
        holder.content.setText(item.getEditTextContent());
        holder.imageAdapter.setData(item.getImageItemData());
        // The holder is attached to this row's model only after all the setters have run, so the
        // edits the user makes from here on are written into this model.
        holder.item = item;
    }

    public interface Callback {
        void onAddImage(int position);

        void onSeeLargeImage(int position, int imagePosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsPic;
        TextView goodsName;
        TextView goodsSpec;
        RatingBar rating;
        EditText content;
        RecyclerView images;
        /**
         * Each holder gets its own adapter, created before the constructor body runs, so
         * setAdapter below and the registrations in onCreateViewHolder reach the same instance.
         */
        BaseTypeAdapter imageAdapter = new BaseTypeAdapter();
        EvaluateItemModel item;

        ViewHolder(View itemView) {
            super(itemView);
            goodsPic = itemView.findViewById(R.id.goods_pic);
            goodsName = itemView.findViewById(R.id.goods_name);
            goodsSpec = itemView.findViewById(R.id.goods_spec);
            rating = itemView.findViewById(R.id.rating);
            content = itemView.findViewById(R.id.content);
            images = itemView.findViewById(R.id.image_recycler);
            // The span count equals MAX_PIC_COUNT, so that many images fit on one row; any further
            // entries would wrap to a second row.
            images.setLayoutManager(new GridLayoutManager(itemView.getContext(), EvaluateActivity.MAX_PIC_COUNT));
            images.setAdapter(imageAdapter);
            rating.setOnRatingBarChangeListener((bar, r, fromUser) -> {
                // The float rating is truncated, so 3.5 stars would be stored as 3.
                if (item != null) item.setStars((int) r);
            });
            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The model receives the whole text after every change, so it keeps the latest
                    // content even if the row is later recycled.
                    if (item != null) item.setEditTextContent(s.toString());
                }
            });
        }
    }
}
