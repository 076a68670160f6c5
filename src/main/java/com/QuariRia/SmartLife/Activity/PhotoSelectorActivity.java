/*
 * Shows the device's gallery images in a three-column grid, with a camera cell at index 0, for
 * choosing up to "max" images. lstImages is the grid source and lstSelected keeps the pick order,
 * which drives the numbered badges and the order of the result. Loading the gallery waits for read
 * permission and the camera waits for camera permission; a successful capture is appended to the
 * selection and ends the screen at once. finishWithSelected turns each chosen URI into a path
 * through IntentUtils.
 */
package com.QuariRia.SmartLife.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;

import com.QuariRia.SmartLife.Adapter.CommonAdapter;
import com.QuariRia.SmartLife.Adapter.ViewHolder;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.IntentUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选图片：extra "max" 为还能选的张数；返回 "count" 及 "0".."count-1" 的本地图片路径。第一格为拍照入口
 */
public class PhotoSelectorActivity extends BaseTitleActivity {
    /**
     * The camera request code and the two permission codes are all distinct, so onActivityResult
     * and onRequestPermissionsResult can tell them apart.
     */
    private static final int REQUEST_CAMERA = 1, PERMISSION_READ = 11, PERMISSION_CAMERA = 12;

    private final List<Uri> lstImages = new ArrayList<>();      //第0项为null：拍照
    /**
     * The order here is the pick order: it sets the badge number and the "0", "1", … extras order.
     */
    private final List<Uri> lstSelected = new ArrayList<>();
    private CommonAdapter<Uri> adapter;
    /**
     * Defaults to 1 when the caller gives no max.
     */
    private int iMax;
    /**
     * Set just before launching the camera and checked when its result comes back.
     */
    private File fCapture;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_photo_selector);
    }

    @Override
    public void initView() {
        iMax = getIntent().getIntExtra("max", 1);
        mTextBarRight.setText("完成");
        mTextBarRight.setOnClickListener(v -> finishWithSelected());
        RecyclerView recy = findViewById(R.id.recy_photos);
        recy.setLayoutManager(new GridLayoutManager(this, 3));
        // The null placeholder is added before any gallery image, so position 0 is the camera cell
        // and photos start at 1.
        lstImages.add(null);
        // Each cell's height is set to a third of WIDTH, matching the three-column grid width.
        int size = WIDTH / 3;
        recy.setAdapter(adapter = new CommonAdapter<Uri>(this, R.layout.item_photo_selector, lstImages) {
            @Override
            protected void convert(ViewHolder holder, Uri uri, int position) {
                holder.itemView.getLayoutParams().height = size;
                ImageView img = holder.getView(R.id.img_photo);
                // The badge shows the pick order, so the third selected image shows "3".
                // Unselected photos get a blank badge on a translucent dark background, and the
                // camera cell has no badge.
                int index = lstSelected.indexOf(uri);
                holder.setVisible(R.id.tv_check, uri != null);
                holder.setText(R.id.tv_check, index < 0 ? "" : String.valueOf(index + 1));
                holder.getView(R.id.tv_check).setBackgroundColor(index < 0 ? 0x66000000 : getResources().getColor(R.color.blue_ff27));
                if (uri == null) {
                    img.setScaleType(ImageView.ScaleType.CENTER);
                    img.setImageResource(R.drawable.add_photo_icon);
                    img.setContentDescription("拍照");
                } else {
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setContentDescription(null);
                    Glide.with(PhotoSelectorActivity.this).load(uri).centerCrop().into(img);
                }
                // The position is read at click time, and it can be -1 if the item is no longer in
                // the adapter; onItemClicked ignores that case.
                holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition()));
            }
        });
        updateTitle();
    }

    @Override
    public void initData() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            loadImages();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ);
    }

    private void updateTitle() {
        setTitle("选择图片(" + lstSelected.size() + "/" + iMax + ")");
    }

    /** 相册图片，新的在前 */
    private void loadImages() {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only _ID is queried, newest first. try-with-resources closes the cursor, and a null
        // cursor just ends the loop.
        try (Cursor c = getContentResolver().query(base, new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext())
                lstImages.add(ContentUris.withAppendedId(base, c.getLong(0)));
        } catch (Exception e) {
            Log.e("PhotoSelectorActivity", "loadImages: " + e);
        }
        adapter.notifyDataSetChanged();
    }

    private void onItemClicked(int position) {
        if (position < 0) return;
        Uri uri = lstImages.get(position);
        // Deselecting is checked first, so a chosen image can be unchecked even at the limit. The
        // limit check comes before the camera branch, so the camera is blocked too once the limit
        // is reached. With max 3 and 3 chosen, tapping a chosen image removes it, while tapping
        // any other cell shows the toast.
        if (uri != null && lstSelected.remove(uri)) {
            adapter.notifyDataSetChanged();
            updateTitle();
        } else if (lstSelected.size() >= iMax) {
            ZsjrApplication.Toasts("最多只能选择" + iMax + "张图片！");
        } else if (uri == null) {
            takePhoto();
        } else {
            lstSelected.add(uri);
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            return;
        }
        // The capture file lives under the app's files/images directory with a time-based name.
        // FileProvider requires the authority string to match a provider declared for this app.
        fCapture = new File(getFilesDir(), "images/" + System.currentTimeMillis() + ".jpeg");
        fCapture.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(this, "com.QuariRia.SmartLife.provider", fCapture);
        try {
            // The grant flags let the camera app write the photo to the content URI. If no camera
            // app exists, only a toast is shown.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ZsjrApplication.Toasts("无法正常打开相机！");
        }
    }

    private void finishWithSelected() {
        Intent data = new Intent();
        int count = 0;
        for (Uri uri : lstSelected) {
            // Null paths are skipped and count increases only on success, so the keys stay
            // contiguous: with 3 picks where the second gives null, the extras are "0", "1" and
            // count is 2.
            String path = IntentUtils.getImageUri(uri);
            if (path != null) data.putExtra(String.valueOf(count++), path);
        }
        data.putExtra("count", count);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍好的照片直接作为选中的最后一张返回
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && fCapture != null && fCapture.length() > 0) {
            // This runs only when the capture file is non-empty, so a cancelled or empty capture
            // keeps the user on the grid.
            lstSelected.add(Uri.fromFile(fCapture));
            finishWithSelected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as happens when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PERMISSION_READ) {
            if (granted) loadImages();
            else ZsjrApplication.Toasts("请给予程序存储权限！");
        } else if (requestCode == PERMISSION_CAMERA) {
            // After the camera permission is granted, the capture is retried immediately.
            if (granted) takePhoto();
            else ZsjrApplication.Toasts("无法正常打开相机！\n\n请给予程序相机权限！");
        }
    }
}
