/*
 * Builds a debug screen that lists every ZsjrClinet.ZsjrAPI entry as a titled row with a call
 * button and one text field per declared parameter, then calls the matching ZsjrClinet method
 * through reflection when the button is pressed. onCreate looks up all reflected methods first,
 * then builds the views, and the enum's order and the ZsjrCallMethods array's order must line up
 * index by index. Three side bars jump the main scroll view to a given API row. Entered tokens are
 * saved through LSSpUtil and copied into every token field. The nested Log class mirrors error
 * logs into the message panel.
 */
package com.QuariRia.SmartLife.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.WaveSideBar;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DebugAPIActivity extends AppCompatActivity {
    /**
     * Static so the static Log.e below can reach the panel without an activity instance; while it
     * is null, Log.e only writes to the system log.
     */
    static TextView tvMsg;
    LinearLayout llMain;
    /**
     * scrollView wraps the message panel (sv_msg), while svMain wraps llMain and is the one the
     * side bars scroll.
     */
    ScrollView scrollView,svMain;
    Handler handler = new Handler();

    /**
     * Slot i holds the method that the button of the i-th ZsjrAPI constant invokes; the pairing is
     * purely positional, so inserting or reordering a constant without doing the same here sends
     * arguments to the wrong method.
     */
    final Method[] ZsjrCallMethods = new Method[89];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this call must stay ahead
        // of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_debug_api);
        initApiMethods();
        initApiView();
        // Log here resolves to the nested DebugAPIActivity.Log, not android.util.Log, so this line
        // also appends "DebugAPIActivity |:| 1" to the panel; that works only because initApiView
        // has already set tvMsg.
        Log.e("DebugAPIActivity", "1");
    }

    /**
     * Each lookup sits in its own try block, so a signature that does not match leaves just that
     * slot null and the others still load; invoking a null slot later throws NullPointerException,
     * which the click handler catches and shows. The parameter types must match the declaration
     * exactly: one String per text field and ZsjrClientListener last.
     */
    void initApiMethods() {
        try {
            // Index 0 pairs with the first ZsjrAPI constant, and so on through index 88.
            ZsjrCallMethods[0] = ZsjrClinet.class.getDeclaredMethod("LoginByPassword", String.class, String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[1] = ZsjrClinet.class.getDeclaredMethod("LoginByVerificationCode", String.class, String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[2] = ZsjrClinet.class.getDeclaredMethod("GetVerificationCodeForRegister", String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[3] = ZsjrClinet.class.getDeclaredMethod("RegisterByVerificationCode", String.class, String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }

        try {
            ZsjrCallMethods[4] = ZsjrClinet.class.getDeclaredMethod("ChangePassword", String.class, String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[5] = ZsjrClinet.class.getDeclaredMethod("JoinPar", String.class, String.class, String.class,
                    String.class, String.class, String.class, String.class, String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[6] = ZsjrClinet.class.getDeclaredMethod("GetCityList",
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[7] = ZsjrClinet.class.getDeclaredMethod("GetPartListShowInHome", String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[8] = ZsjrClinet.class.getDeclaredMethod("GetPartListToJoinPart", String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[9] = ZsjrClinet.class.getDeclaredMethod("GetBuildingList", String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[10] = ZsjrClinet.class.getDeclaredMethod("GetUnitList", String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[11] = ZsjrClinet.class.getDeclaredMethod("GetRoomList", String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[12] = ZsjrClinet.class.getDeclaredMethod("SearchCity", String.class,
                    ZsjrClientListener.class);
        } catch (Exception e) {

        }

        try {
            ZsjrCallMethods[13] = ZsjrClinet.class.getDeclaredMethod("GetUserRoomList",String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[14] = ZsjrClinet.class.getDeclaredMethod("ChangeUserName", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[15] = ZsjrClinet.class.getDeclaredMethod("ChangeUserPhone", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[16] = ZsjrClinet.class.getDeclaredMethod("GetChgPhoneVerifyCode", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[17] = ZsjrClinet.class.getDeclaredMethod("GetRoomMember", String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[18] = ZsjrClinet.class.getDeclaredMethod("ChangeUserSex", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[19] = ZsjrClinet.class.getDeclaredMethod("ChangeUserBirth", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[20] = ZsjrClinet.class.getDeclaredMethod("ChgPhoneVerifyCode", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[21] = ZsjrClinet.class.getDeclaredMethod("UploadFace", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[22] = ZsjrClinet.class.getDeclaredMethod("GetUserInfo", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[23] = ZsjrClinet.class.getDeclaredMethod("QuitRoom", String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[24] = ZsjrClinet.class.getDeclaredMethod("DeleteRoomMember", String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[25] = ZsjrClinet.class.getDeclaredMethod("ModifyUserIcon", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[26] = ZsjrClinet.class.getDeclaredMethod("GetFaceID", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[27] = ZsjrClinet.class.getDeclaredMethod("RegistFace", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[28] = ZsjrClinet.class.getDeclaredMethod("GetOpenDoorKeys", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[29] = ZsjrClinet.class.getDeclaredMethod("ShareSmsToVisitor", String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[30] = ZsjrClinet.class.getDeclaredMethod("DeleteFace", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            // A listener-only method like this needs an argument array of length 1, so its enum
            // entry must declare either no fields or a single field tagged "Bearer ".
            ZsjrCallMethods[31] = ZsjrClinet.class.getDeclaredMethod("GetBanners", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[32] = ZsjrClinet.class.getDeclaredMethod("SearchPart", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[33] = ZsjrClinet.class.getDeclaredMethod("GetVisitorLog", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[34] = ZsjrClinet.class.getDeclaredMethod("GenerateVisitorPwd", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[35] = ZsjrClinet.class.getDeclaredMethod("GetFaceInfo", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[36] = ZsjrClinet.class.getDeclaredMethod("UpdateApp", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            // Takes only the listener, so the same rule as for index 31 applies to its enum entry.
            ZsjrCallMethods[37] = ZsjrClinet.class.getDeclaredMethod("CheckUserState", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[38] = ZsjrClinet.class.getDeclaredMethod("LogDoorRecord", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[39] = ZsjrClinet.class.getDeclaredMethod("GetActivityList", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[40] = ZsjrClinet.class.getDeclaredMethod("GetActivityDetail", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[41] = ZsjrClinet.class.getDeclaredMethod("GetActivityJoinInfo", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[42] = ZsjrClinet.class.getDeclaredMethod("JoinActivity", String.class, String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[43] = ZsjrClinet.class.getDeclaredMethod("CancelActivity", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[44] = ZsjrClinet.class.getDeclaredMethod("ActivityProgress", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[45] = ZsjrClinet.class.getDeclaredMethod("CheckUserHasValidRoom", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[46] = ZsjrClinet.class.getDeclaredMethod("DeleteAccount", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[47] = ZsjrClinet.class.getDeclaredMethod("UploadPlatformAdvice", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[48] = ZsjrClinet.class.getDeclaredMethod("GetCommunityBulletin", String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[49] = ZsjrClinet.class.getDeclaredMethod("MarkCommunityBulletin", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[50] = ZsjrClinet.class.getDeclaredMethod("AddCountCommunityBulletin", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[51] = ZsjrClinet.class.getDeclaredMethod("UploadCommunityAdvice", String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[52] = ZsjrClinet.class.getDeclaredMethod("GetCommunityAdviceList", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[53] = ZsjrClinet.class.getDeclaredMethod("GetCommunityAdviceDetail", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[54] = ZsjrClinet.class.getDeclaredMethod("IsUrge", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[55] = ZsjrClinet.class.getDeclaredMethod("CancelAdvice", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[56] = ZsjrClinet.class.getDeclaredMethod("CreateRepairs", String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[57] = ZsjrClinet.class.getDeclaredMethod("GetRepairList", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[58] = ZsjrClinet.class.getDeclaredMethod("UrgeRepair", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[59] = ZsjrClinet.class.getDeclaredMethod("CancelRepair", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[60] = ZsjrClinet.class.getDeclaredMethod("GetRepairDetail", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[61] = ZsjrClinet.class.getDeclaredMethod("UpdateOpenDoorPwd", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[62] = ZsjrClinet.class.getDeclaredMethod("UpdateRedPoint", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[63] = ZsjrClinet.class.getDeclaredMethod("GetRedPointState", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[64] = ZsjrClinet.class.getDeclaredMethod("GetSystemMsg", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[65] = ZsjrClinet.class.getDeclaredMethod("UpdateStatus", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[66] = ZsjrClinet.class.getDeclaredMethod("GetMSGDetail", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[67] = ZsjrClinet.class.getDeclaredMethod("AlterAllState", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[68] = ZsjrClinet.class.getDeclaredMethod("UserLogout", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[69] = ZsjrClinet.class.getDeclaredMethod("GetPartBillList", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[70] = ZsjrClinet.class.getDeclaredMethod("GetPartBillDetail", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[71] = ZsjrClinet.class.getDeclaredMethod("CheckPartBillStateBeforeATime", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[72] = ZsjrClinet.class.getDeclaredMethod("GetPartBillToPay", String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[73] = ZsjrClinet.class.getDeclaredMethod("CheckUnPayBillList", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[74] = ZsjrClinet.class.getDeclaredMethod("CloseUnPayBill", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[75] = ZsjrClinet.class.getDeclaredMethod("GetGoodTypeList", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[76] = ZsjrClinet.class.getDeclaredMethod("GetGoodsList", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[77] = ZsjrClinet.class.getDeclaredMethod("GetGoodsDetail", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[78] = ZsjrClinet.class.getDeclaredMethod("GetShopDetail", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[79] = ZsjrClinet.class.getDeclaredMethod("GetSearchList", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[80] = ZsjrClinet.class.getDeclaredMethod("GetShopInfo", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[81] = ZsjrClinet.class.getDeclaredMethod("AddCartItems", String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[82] = ZsjrClinet.class.getDeclaredMethod("LookUpCart", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[83] = ZsjrClinet.class.getDeclaredMethod("DeleteCartItem", String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[84] = ZsjrClinet.class.getDeclaredMethod("AlterCartItem", String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[85] = ZsjrClinet.class.getDeclaredMethod("GetAddressList", ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[86] = ZsjrClinet.class.getDeclaredMethod("CreateAddress", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[87] = ZsjrClinet.class.getDeclaredMethod("GetRegionInfo", String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
        try {
            ZsjrCallMethods[88] = ZsjrClinet.class.getDeclaredMethod("GetNewPartInfo",String.class, String.class, String.class, String.class, String.class, ZsjrClientListener.class);
        } catch (Exception e) {

        }
    }

    /**
     * The three bars together cover numbers 1 to 89, one number per API. headRows keeps each API's
     * title row in enum order, so bar number n scrolls to headRows.get(n - 1).
     */
    WaveSideBar sideBar,sideBar1,sideBar2;
    final List<View> headRows = new ArrayList<>();
    /**
     * Sizes the message panel, fills the side bars, then builds one title row and an optional
     * block of parameter rows per ZsjrAPI constant. Each button's listener captures its own
     * parameter block and index.
     */
    void initApiView() {
        llMain = (LinearLayout) findViewById(R.id.ll_main);
        svMain = (ScrollView) findViewById(R.id.sv_ll_main);
        scrollView = (ScrollView) findViewById(R.id.sv_msg);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        sideBar = (WaveSideBar) findViewById(R.id.side_bar);
        sideBar1 = (WaveSideBar) findViewById(R.id.side_bar1);
        sideBar2 = (WaveSideBar) findViewById(R.id.side_bar2);
        {
            WindowManager manager = getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            // Fixes the message panel at 30% of the screen height, for example 1920 px tall gives
            // (int)(1920 * 0.3) = 576 px. setLayoutParams re-applies the changed params so the new
            // height takes effect.
            scrollView.getLayoutParams().height = (int) (outMetrics.heightPixels * 0.3);
            scrollView.setLayoutParams(scrollView.getLayoutParams());
        }
        tvMsg.setText("");
        {//初始化右边可滚动选择条
            // The labels are one-based, 1 to 30; the onSelectIndexItem handler subtracts 1 to
            // reach headRows.
            String[] items = new String[30];
            for (int i = 1; i < 31; i++) {
                items[i - 1] = String.valueOf(i);
            }
            sideBar.setIndexItems(items);
        }
        {
            String[] items = new String[30];
            for (int i = 31; i < 61; i++) {
                items[i - 31] = String.valueOf(i);
            }
            sideBar1.setIndexItems(items);
        }
        {
            // Only 29 entries here, 61 to 89, so the three bars give 89 numbers, one per slot of
            // ZsjrCallMethods.
            String[] items = new String[29];
            for (int i = 61; i < 90; i++) {
                items[i - 61] = String.valueOf(i);
            }
            sideBar2.setIndexItems(items);
        }
        // The listener is stored in lsr inside the call itself so the two other bars can share the
        // same instance.
        sideBar.setOnSelectIndexItemListener(lsr = new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // post defers the scroll until queued layout passes have run, so getTop reflects
                // the row's position inside llMain. For example, choosing "31" scrolls to
                // headRows.get(30), the row labelled "30：", since row labels start at 0.
                svMain.post(()->svMain.smoothScrollTo(0,headRows.get(Integer.valueOf(index) - 1).getTop()));
            }
        });
        sideBar1.setOnSelectIndexItemListener(lsr);
        sideBar2.setOnSelectIndexItemListener(lsr);
        //初始化（生成）界面
        ZsjrClinet.ZsjrAPI[] apis = ZsjrClinet.ZsjrAPI.values();
        // Collects every token field across all APIs so a token entered in one block can be copied
        // into all of them.
        List<EditText> lstEdits = new ArrayList<>();
        // The saved token, or "" when none is stored, prefills each field tagged "Bearer ".
        String TOKEN = (String) LSSpUtil.get("user_token","");
        for (int i = 0; i < apis.length; i++) {
            // LLH and LLV only fix the orientation; the click handler casts each child of llV back
            // to LLH, so only LLH rows may be added to llV.
            class LLH extends LinearLayout {
                public LLH() {
                    super(DebugAPIActivity.this);
                    setOrientation(LinearLayout.HORIZONTAL);
                }
            }
            class LLV extends LinearLayout {
                public LLV() {
                    super(DebugAPIActivity.this);
                    setOrientation(LinearLayout.VERTICAL);
                }
            }
            LLH llH = new LLH();
            LLV llV = new LLV();
            // Colours alternate by API index, and the parameter rows reuse the same colour, so
            // each API's title and fields read as one band.
            llH.setBackgroundColor(i % 2 == 0 ? Color.BLUE : Color.YELLOW);
            llV.setBackgroundColor(i % 2 == 0 ? Color.BLUE : Color.YELLOW);
            TextView tv = new TextView(DebugAPIActivity.this);
            tv.setText(i + "：" + apis[i].Desc);
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Button button = new Button(DebugAPIActivity.this);
            // A final copy of the loop index for the click listener to capture.
            final int TYPE = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One slot per field plus one for the listener, minus one when the first field
                    // is the token, because the token is not passed as an argument. For example,
                    // Params {"Bearer ", "token", "a", "phone"} gives 2 rows and an array of 2
                    // (phone, listener); Params {"x", "name"} gives 1 + 1 = 2; null Params give 1.
                    Object[] objects = new Object[(apis[TYPE].Params != null && apis[TYPE].Params.length > 0 && "Bearer ".equals(apis[TYPE].Params[0]) ? llV.getChildCount() : 1 + llV.getChildCount())];
                    int j = 0;
                    for (int i = 0, l = llV.getChildCount(); i < l; i++) {
                        LLH llh = (LLH) llV.getChildAt(i);
                        // Child 1 is the EditText because the label is added to each row first.
                        EditText edt = (EditText) llh.getChildAt(1);
                        if (edt.getText() != null && edt.getText().toString().length() > 0) {
                            // The tag is the even-indexed Params entry set when the row was built;
                            // "Bearer " marks a token field.
                            if ("Bearer ".equals(edt.getTag().toString())) {
                                // A non-empty token is saved for later sessions and copied into
                                // every token field on the screen instead of being added to the
                                // arguments.
                                LSSpUtil.put("user_token", edt.getText().toString());
                                //替换所有界面token为最新的
                                for (EditText et : lstEdits) {
                                    et.setText(edt.getText().toString());
                                }
                            } else
                                objects[j++] = edt.getText().toString();
                        }
                    }
                    //最后一个数据
                    objects[objects.length - 1] = new ZsjrClientListener() {

                        @Override
                        public void onSuccess(int code, Object msg) {
                        }

                        @Override
                        public void onFailure(int code, Object msg) {
                        }
                    };
                    // Cleared before the call so the panel starts empty for this call's output and
                    // for any error shown below.
                    tvMsg.setText("");
                    try {
                        // Invoked on the ZsjrClinet singleton. A null slot, a wrong argument count
                        // or type, and exceptions thrown by the method all land in the catch
                        // below.
                        ZsjrCallMethods[TYPE].invoke(ZsjrClinet.getInstance(), objects);
                    } catch (Exception e) {
                        tvMsg.setText(e.getMessage());
                    }
                }
            });
            button.setText("调用");
            button.setBackgroundColor(Color.GREEN);
            button.setGravity(Gravity.CENTER);
            // With MATCH_PARENT widths in a horizontal LinearLayout, the negative leftover space
            // is shared by weight, so the larger weight gets the smaller share. Here the title
            // (weight 1) takes 3/4 of the width and the button (weight 3) takes 1/4.
            llH.addView(tv, new LLH.LayoutParams(LLH.LayoutParams.MATCH_PARENT, LLH.LayoutParams.WRAP_CONTENT) {
                {
                    weight = 1;
                }
            });
            llH.addView(button, new LLH.LayoutParams(LLH.LayoutParams.MATCH_PARENT, LLH.LayoutParams.WRAP_CONTENT) {
                {
                    gravity = Gravity.CENTER;
                    weight = 3;
                }
            });
            llMain.addView(llH, new LLH.LayoutParams(LLH.LayoutParams.MATCH_PARENT, LLH.LayoutParams.WRAP_CONTENT));
            // Added once per API in enum order, which keeps headRows indices aligned with the side
            // bar numbers minus one.
            headRows.add(llH);
            // Params holds pairs: an even entry is the field's tag, and the odd entry after it is
            // the label shown beside the field.
            if (apis[i].Params != null) {
                String[] strs = apis[i].Params;
                // One row per complete pair; for example, a length of 5 gives 5 / 2 = 2 rows,
                // built from entries 0–1 and 2–3, and the lone last entry is not used.
                for (int j = 0, nj = strs.length / 2; j < nj; j++) {
                    LLH llh = new LLH();
                    llh.setBackgroundColor(i % 2 == 0 ? Color.BLUE : Color.YELLOW);
                    TextView t = new TextView(DebugAPIActivity.this);
                    t.setText(strs[j + j +1]);
                    t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    EditText edt = new EditText(DebugAPIActivity.this);
                    // The click handler compares this tag against "Bearer " to decide whether the
                    // text is a token or an argument.
                    edt.setTag(strs[j + j]);
                    edt.setText("");
                    // Token fields are registered for the copy-to-all step, prefilled with the
                    // saved token, and kept small and on one line.
                    if ("Bearer ".equals(strs[j + j])) {//TOKEN
                        lstEdits.add(edt);
                        edt.setText(TOKEN);
                        edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        edt.setMaxLines(1);
                    }
                    edt.setGravity(Gravity.CENTER);
                    // Weights are reversed from the title row, so the label takes 1/4 of the width
                    // and the field takes 3/4.
                    llh.addView(t, new LLH.LayoutParams(LLH.LayoutParams.MATCH_PARENT, LLH.LayoutParams.WRAP_CONTENT) {
                        {
                            weight = 3;
                        }
                    });
                    llh.addView(edt, new LLH.LayoutParams(LLH.LayoutParams.MATCH_PARENT, LLH.LayoutParams.WRAP_CONTENT) {
                        {
                            gravity = Gravity.CENTER;
                            weight = 1;
                        }
                    });
                    llV.addView(llh, new LLH.LayoutParams(LLH.LayoutParams.MATCH_PARENT, LLH.LayoutParams.WRAP_CONTENT));
                }
                // An empty Params array adds no block, so the button then passes only the
                // listener.
                if (strs.length > 0)
                    llMain.addView(llV, new LLH.LayoutParams(LLH.LayoutParams.MATCH_PARENT, LLH.LayoutParams.WRAP_CONTENT));
            }
        }
    }
    /**
     * Set inside initApiView when the first bar's listener is created, and read there for the
     * other two bars.
     */
    WaveSideBar.OnSelectIndexItemListener lsr;
    /**
     * A drop-in for android.util.Log.e that also appends each line to the on-screen panel. Because
     * it is a nested class, calls to Log.e inside this activity resolve here.
     */
    public static class Log {
        public static void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
            try {
                if (tvMsg != null) {
                    // post runs the update on the panel's UI thread, so Log.e can be called from
                    // any thread.
                    tvMsg.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Checked again because the posted runnable runs later than the
                                // first check.
                                if (tvMsg != null) {
                                    // When the panel is empty or holds only whitespace, its text
                                    // is replaced by "tag |:| msg". Otherwise the new line is
                                    // appended after a newline, for example "A |:| 1" becomes "A
                                    // |:| 1\nB |:| 2".
                                    tvMsg.setText((tvMsg.getText() != null && tvMsg.getText().toString().trim().length() != 0 ? tvMsg.getText() + "\n" : "") + tag + " |:| " + msg);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            } catch (Exception e1) {
            }
        }
    }

}
