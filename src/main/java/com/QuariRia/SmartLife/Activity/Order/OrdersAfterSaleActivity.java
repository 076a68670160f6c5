/*
 * Builds the after-sale detail screen entirely from views made in code. After the title is set,
 * ten cards are appended to llMain, each with a small marker image on the left and a white column
 * of two to six placeholder text rows. Once the last card has been laid out, its position is used
 * to size bgDashedLine so that it runs from the first card's marker down to the last card's
 * marker. iGapLineStartHeight is fixed in initView, while iGapLineEndHight is recomputed inside
 * the layout callback from llMain's measured height.
 */
package com.QuariRia.SmartLife.Activity.Order;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class OrdersAfterSaleActivity extends BaseTitleActivity {
    @BindView(R.id.tv_title_big)
    TextView tvTitleBig;
    @BindView(R.id.bg_dashed_line)
    View bgDashedLine;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R.id.layout_property)
    LinearLayout layoutProperty;
    @BindView(R.id.sv_main)
    ScrollView svMain;
    /**
     * Pixel offsets from llMain's top to the first and last card markers; the line's span is their
     * difference.
     */
    int iGapLineStartHeight,iGapLineEndHight;
    @Override
    public void setRootView() {
        setContentView(R.layout.orders_after_sale_activity);

    }

    @Override
    public void initView() {
        tvTitleBig.setText("售后详情");
        // The 20dp card top margin plus the 33dp marker top margin, so the line starts at the
        // first marker.
        iGapLineStartHeight=dp2px(53);
        for ( int i = 0; i < 10; i++) {
            FrameLayout flParent=new FrameLayout(this);
            ImageView img=new ImageView(this);
            img.setImageResource(R.drawable._bg_act_half_rect);
            flParent.addView(img,new FrameLayout.LayoutParams( dp2px(12), dp2px(14)){{
                topMargin=dp2px(33);
            }});
            LinearLayout llContents= new LinearLayout(this){{ setOrientation(VERTICAL);}};
            // Math.random()*1000 cast to int gives 0 to 999, so the modulo gives 0 to 4 and the
            // row count 2 to 6; for example 0.4567 gives 456, 456 % 5 = 1, so 3 rows.
            final int nj = (((int)(Math.random()*1000))%5)+2;
            for ( int j = 0; j < nj; j++) {
                TextView tv=new TextView(this);
                tv.setTextColor(Color.parseColor("#ff333333"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setText(String.format("測試+%d",j));
                // Only the last row gets the 17dp bottom margin, which closes off the card.
                final  boolean b = j == nj - 1;
                llContents.addView(tv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(20)){{
                    topMargin=dp2px(13);
                    if(b)
                        bottomMargin=dp2px(17);
                }});
            }
            llContents.setBackgroundColor(Color.parseColor("#ffffff"));
            llContents.setPadding(dp2px(20),dp2px(20),dp2px(4),0);
            flParent.addView(llContents,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT){{
                // The 32dp left margin keeps the text column from covering the marker.
                leftMargin=dp2px(32);
            }});
            llMain.addView(flParent,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT){{
                topMargin=dp2px(20);
            }});
        }
        // Heights are known only after layout, so the line is sized from the last card's layout
        // callback; this callback can fire again on later layout changes and repeat the
        // computation.
        llMain.getChildAt(llMain.getChildCount()-1).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The 500 ms delay moves the layout-params change out of the layout pass that
                // triggered it.
                bgDashedLine.postDelayed(()->{
                    FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)bgDashedLine.getLayoutParams();
                    // llMain's height minus the last card's height is the last card's top edge;
                    // adding 33dp lands on its marker.
                    iGapLineEndHight=llMain.getMeasuredHeight()-v.getMeasuredHeight()+dp2px(33);
                    // A square whose side equals the span and whose left margin is 16dp minus half
                    // the span is centred at 16dp; at density 3 with a 1500px span, leftMargin is
                    // 48 - 750 = -702.
                    params.width=params.height=iGapLineEndHight-iGapLineStartHeight;
                    params.leftMargin=dp2px(16)-(iGapLineEndHight-iGapLineStartHeight)/2 ;
                    params.topMargin=iGapLineStartHeight ;
                    bgDashedLine.setLayoutParams(params);
                    bgDashedLine.setVisibility(View.VISIBLE);
                },500);
            }
        });
    }

    @Override
    public void initData() {

    }
}
