/*
 * Full-screen viewer for the image URL in the "imgUrl" extra. It is a black, fit-center ImageView
 * built in code, loaded with Glide, and closed by a tap anywhere on it.
 */
package com.QuariRia.SmartLife.Activity;

import android.graphics.Color;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Base.BaseActivity;
import com.bumptech.glide.Glide;

/**
 * 门禁记录抓拍大图：extra "imgUrl"，点击关闭
 */
public class PhotoActivity extends BaseActivity {
    private ImageView imgPhoto;

    @Override
    public void setRootView() {
        // The view is built here because BaseActivity calls setRootView before initView and
        // initData, and both of those use it.
        imgPhoto = new ImageView(this);
        imgPhoto.setBackgroundColor(Color.BLACK);
        imgPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imgPhoto);
    }

    @Override
    public void initView() {
        imgPhoto.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        Glide.with(this).load(getIntent().getStringExtra("imgUrl")).into(imgPhoto);
    }
}
