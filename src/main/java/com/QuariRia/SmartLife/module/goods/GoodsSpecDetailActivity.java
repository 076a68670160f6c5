/*
 * Tabbed goods lists by category. The caller's categories travel as a JSON string extra. initData
 * parses them back and adds one GoodsListFragment page per category, titled with its name. It then
 * opens the tab the caller asked for.
 */
package com.QuariRia.SmartLife.module.goods;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.data.net.model.GoodsCategory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 分类商品列表：顶部是全部分类的标签，每页是一个分类的 GoodsListFragment
 */
public class GoodsSpecDetailActivity extends BaseTitleActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * position is an index into goodsCategories and picks the tab shown first.
     */
    public static void start(BaseActivity context, List<GoodsCategory> goodsCategories, int position) {
        Intent intent = new Intent(context, GoodsSpecDetailActivity.class);
        intent.putExtra("categories", new Gson().toJson(goodsCategories));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_goods_spec_detail);
    }

    @Override
    public void initView() {
        setTitle(R.string.goods_spec_detail_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        // TypeToken keeps the List element type, so Gson builds GoodsCategory objects rather than
        // maps.
        List<GoodsCategory> goodsCategories = new Gson().fromJson(getIntent().getStringExtra("categories"),
                new TypeToken<List<GoodsCategory>>() {
                }.getType());
        PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager());
        for (GoodsCategory category : goodsCategories) {
            pageFragmentAdapter.addPage(GoodsListFragment.getInstance(category.id), category.category_name);
        }
        viewPager.setAdapter(pageFragmentAdapter);
        // setupWithViewPager takes tab titles from the adapter, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
        // Falls back to the first tab when no position extra was passed.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
