/*
 * Collects a shipping address (recipient name, phone, province/city/district, and either a listed
 * neighbourhood down to the room or free text) and submits it as a new address, or as an edit of
 * the AddressModel passed in the intent. At startup a background thread reads the region tree from
 * the asset region.txt into a JSONObject, into a Gson CityModel, and into a list of province
 * names. A region tap opens a three-column cascading picker over that JSON. Its OK writes the
 * comma-joined names into `province` and the city into strSelectedCity. The neighbourhood dialog,
 * allowed only after a region is chosen, fetches four levels one after another through ZsjrClinet,
 * using strSelectedCity as the first key and each chosen id as the next. Commit maps the three
 * region names to ids through cityModel and calls addAddress or editAddress.
 */
package com.QuariRia.SmartLife.Activity.MoreService;

import android.app.Dialog;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.Base.BaseDialog;
import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Core.FJson;
import com.QuariRia.SmartLife.Core.ZsjrClinet;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.UI.ClearEditTextView;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.QuariRia.SmartLife.data.net.net.ApiCallback;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.module.address.AddressModel;
import com.QuariRia.SmartLife.module.address.CityModel;
import com.QuariRia.SmartLife.module.address.CreatAddressModel;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both pickers are anonymous BaseDialog.DialogConfig objects that write their results straight
 * into this activity's fields and view tags, so those fields are the hand-off between the dialogs
 * and the commit handler.
 */
public class ShippingAddressCreateActivity extends BaseTitleActivity {
    @BindView(R.id.edt_name)
    ClearEditTextView edtName;//收货人姓名
    @BindView(R.id.edt_phone)
    ClearEditTextView edtPhone;//收货人手机
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.tv_part)
    TextView tvPart;
    @BindView(R.id.edt_other_part)
    ClearEditTextView edtOtherPart;
    @BindView(R.id.v_name)
    View vName;
    @BindView(R.id.v_phone)
    View vPhone;
    @BindView(R.id.tv_name_hint)
    TextView tvNameHint;
    @BindView(R.id.tv_phone_hint)
    TextView tvPhoneHint;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    /**
     * Null means create mode. When non-null, the screen edits this address: the picker OK buttons
     * skip their completeness checks and commit calls editAddress with model.getId().
     */
    private AddressModel model = null;
    /**
     * Ids of the chosen neighbourhood, building, unit and room. In edit mode "0" marks the
     * free-text "other neighbourhood" case. In create mode that case leaves them null.
     */
    private String neighbourhood_id,building_id,unit_id,door_id;//小区信息
    /**
     * Despite its name, `province` holds all three names joined as "province,city,district".
     * Commit requires it to be non-null and splits it on commas into the three parts it looks up.
     */
    private String name,phone,province,//收货人信息
            province_id,city_id,region_id,
            city,region;//地址
    /**
     * Parsed from the same JSON as jsonChinaRegions by the loading thread. It stays null until
     * that thread gets there, and commit refuses to proceed while it is null.
     */
    private CityModel cityModel;

    @Override
    public void setRootView() {
        setContentView(R.layout.address__activity_create);
        // Region loading starts here, on its own thread, so it runs while the rest of the screen
        // is being set up.
        this.initChinaRegion();
    }

    @Override
    public void initView() {
        this.model = (AddressModel) getIntent().getSerializableExtra("model");

        if(model != null){
            province = model.getProvince();
            edtName.setText(model.getName());
            edtPhone.setText(model.getPhone());
            tvRegion.setText(model.getProvince());
            tvPart.setText(model.getAddress());

            // Concatenating with "" turns the model's values into strings. A neighbourhood value
            // of 0 is then checked as "0" to detect a free-text address.
            neighbourhood_id = model.getNeighbourhood_id()+"";
            building_id = model.getBuilding_id()+"";
            unit_id = model.getUnit_id()+"";
            door_id = model.getDoor_id()+"";
            province_id = model.getProvince_id();
            city_id = model.getCity_id();
            region_id = model.getDistrict_id();

            Log.d("neighbourhood_id",neighbourhood_id);

            // A "0" neighbourhood means the saved address was not tied to a listed one. The
            // free-text box is shown and prefilled with the stored address.
            if(neighbourhood_id.equals("0")){
                tvPart.setText("其它小区");
                edtOtherPart.setVisibility(View.VISIBLE);
                edtOtherPart.setText(model.getAddress());
            }else {
                edtOtherPart.setVisibility(View.GONE);
            }


        }
        this.mTextTitle.setText("新建收货地址");

        this.edtPhone.attachBottomLine(this.vPhone);
        this.edtName.attachBottomLine(this.vName);
        // Each focus listener makes a field (and its hint, where it has one) bold while it is
        // focused or non-empty. For example, leaving the phone field with text in it keeps it
        // bold, while leaving it empty returns it to normal weight.
        this.edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean hasTxt=(hasFocus||(edtPhone.getText()!=null&&edtPhone.getText().length()>0));
                ShippingAddressCreateActivity.this.edtPhone.getPaint().setFakeBoldText(hasTxt);
                ShippingAddressCreateActivity.this.tvPhoneHint.getPaint().setFakeBoldText(hasTxt);
            }
        });
        this.edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean hasTxt=(hasFocus||(edtName.getText()!=null&&edtName.getText().length()>0));
                edtName.getPaint().setFakeBoldText(hasTxt);
                tvNameHint.getPaint().setFakeBoldText(hasTxt);
            }
        });


        this.edtOtherPart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean hasTxt=(hasFocus||(edtOtherPart.getText()!=null&&edtOtherPart.getText().length()>0));
                edtOtherPart.getPaint().setFakeBoldText(hasTxt);
            }
        });
        // A non-null tag marks "chosen". Region OK sets tvRegion's tag and the neighbourhood
        // dialog sets tvPart's. Clearing both here, even in edit mode, means the region has to be
        // picked again before the neighbourhood dialog will open.
        tvRegion.setTag(null);
        tvPart.setTag(null);

    }
    @Override
    public void initData() {
         // Every 500 ms the worker checks whether name and phone are non-empty, both tags are set
         // and, for the other-neighbourhood case, the free-text box is filled. It exits when
         // onDestroy clears bThreadRunFlag or when any view field is null.
         new Thread(()->{
             while(true){
                 synchronized (this.bThreadRunFlag){
                     if(this.bThreadRunFlag == false) return;
                 }
                 try{
                     Thread.sleep(500);
                 } catch (Exception exx){}

                 boolean bBtnEnableFlag = true;
                 if(this.edtName == null) return;
                 bBtnEnableFlag &= (this.edtName.getText() != null && this.edtName.getText().length() > 0);

                 if(this.edtPhone == null) return;
                 bBtnEnableFlag &= (this.edtPhone.getText() != null && this.edtPhone.getText().length() > 0);

                 if(this.tvRegion == null) return;
                 bBtnEnableFlag &= (this.tvRegion.getTag() != null);

                 if(this.tvPart == null) return;
                 bBtnEnableFlag &= (this.tvPart.getTag() != null);

                 // 如果选择其它小区，则检查是否输入小区名称
                 if(bBtnEnableFlag && "其他小区".equals(tvPart.getText()) && this.edtOtherPart != null){
                     bBtnEnableFlag &= (this.edtOtherPart.getText() != null && this.edtOtherPart.getText().length() > 0);
                 }

             }
         }).start();
    }


    /**
     * Region tree whose "province" array holds entries with "region_name" and a "city" array. Each
     * city in turn has "region_name" and an "area" array. The region dialog re-reads it on every
     * column change.
     */
    private JSONObject jsonChinaRegions;
    /**
     * Set true as the last step of the loading thread, so showSelectRegionDialog does not open
     * before lstProvinces is filled.
     */
    Boolean bRegionInitFlag = false;
    /**
     * Filled once by the loader and then used directly as the first picker column's data.
     */
    private final List<String> lstProvinces = new ArrayList<>();
    /**
     * Cleared in onDestroy to stop the polling thread started in initData.
     */
    Boolean bThreadRunFlag = true;
    /**
     * City name ending in "市", built by region OK and used as the lookup key for the first
     * neighbourhood request.
     */
    String strSelectedCity = null;

    @Override
    protected void onDestroy() {
        synchronized (this.bThreadRunFlag){
            this.bThreadRunFlag = false;
        }
        super.onDestroy();
    }

    /**
     * Lines are concatenated without separators before parsing. A read failure is swallowed, so
     * parsing then runs on whatever text was read, possibly none.
     */
    private void initChinaRegion(){
        new Thread(()->{
            long start=System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            InputStream ins = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try{
                ins = getAssets().open("region.txt");

                isr = new InputStreamReader(ins);
                br = new BufferedReader(isr);
                String line = null;
                while((line = br.readLine()) != null){
                    sb.append(line);
                }
                isr.close();

            } catch (Exception ex){
            } finally {
                try{br.close();} catch(Exception exx){}
                try{isr.close();} catch(Exception exx){}
                try{ins.close();} catch(Exception exx){}

                System.gc();
            }

            this.jsonChinaRegions = FJson.getJsonObject(sb.toString());

            //json转对象
            Gson gson = new Gson();
            cityModel = gson.fromJson(jsonChinaRegions.toString(), CityModel.class);

            // An empty JSONArray is passed as the default, so a missing "province" key just yields
            // no provinces.
            JSONArray jsonArray = getJsonValue(jsonChinaRegions, "province", new JSONArray());
            for(int i = 0, ni = jsonArray.length(); i < ni ; i++){
                try{
                    JSONObject json = jsonArray.getJSONObject(i);
                    // A province entry that fails to read is skipped. Later entries shift down,
                    // and the region dialog uses these list indexes against the JSON array.
                    this.lstProvinces.add(getJsonValue(json, "region_name", ""));
                } catch (Exception exx){}
            }
            long end = System.currentTimeMillis();
            // The flag is published only after every earlier step, so readers see a finished
            // province list.
            synchronized (this.bRegionInitFlag){
                this.bRegionInitFlag = true;
            }
        }).start();
    }


    @OnClick(R.id.tv_region)
    protected void  showSelectRegionDialog(){
        // While loading is unfinished the dialog refuses to open, because its columns would have
        // no data.
        if(this.bRegionInitFlag  == false) {
            ZsjrApplication.Toasts("数据未初始化，请稍后再试！");
            return;
        }
        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig(){
            Dialog dDialog;
            FrameLayout flProvince;
            FrameLayout flCity;
            FrameLayout flResion;
            FrameLayout[] fls;
            TextView tvCancel;
            TextView tvOK;

            // Columns 0 to 2 line up index for index with fls, lstDatas and strSelectedDatas.
            // Column 0 is the activity's shared province list and is never cleared here.
            final List<String> lstProvinces = ShippingAddressCreateActivity.this.lstProvinces;
            final List<String> lstCities = new ArrayList<>();
            final List<String> lstRegions = new ArrayList<>();
            final List<String>[] lstDatas = new List[]{lstProvinces, lstCities, lstRegions};
            // Name currently chosen in each column. Null means nothing is chosen at that depth,
            // which OK rejects in create mode.
            final String[] strSelectedDatas = new String[3];

            // Rebuilds column `deepth` and then, through recursion, every column after it,
            // clearing their choices first. After building a picker it preselects entry 0 and
            // recurses. So getDatas(0,0,0) fills the first province, its first city and that
            // city's first district. Turning the province wheel to index 3 calls getDatas(1,3,0),
            // which lists province 3's cities, picks city 0 and then calls getDatas(2,3,0) for
            // that city's districts.
            private void getDatas(int deepth, int provinceIndex, int cityIndex){
                if(deepth > 2) return;
                if(this.fls[deepth] != null){
                    fls[deepth].removeAllViews();
                    if(deepth != 0) this.lstDatas[deepth].clear();

                    for(int i = deepth; i < 3; i++){
                        this.strSelectedDatas[i] = null;
                    }

                    //获取省市区数据
                    if(deepth != 0){

                        // Each rebuild walks down from the root of the JSON using the indexes
                        // passed in, rather than keeping per-level references.
                        JSONArray arrProvince = getJsonValue(ShippingAddressCreateActivity.this.jsonChinaRegions, "province", new JSONArray());
                        JSONObject jsonProvince = null;
                        //获取当前省
                        try{
                            jsonProvince = arrProvince.getJSONObject(provinceIndex);
                        } catch (Exception exx){
                            this.dDialog.dismiss();
                            ZsjrApplication.Toasts("数据解析异常！");
                        }

                        JSONArray arrCity = getJsonValue(jsonProvince, "city", new JSONArray());
                        if(deepth == 1){
                            //获取省下面的城市数据
                            this.lstDatas[1].clear();
                            for(int i = 0, ni = arrCity.length(); i < ni; i++){
                                try{
                                    this.lstDatas[1].add(getJsonValue(arrCity.getJSONObject(i), "region_name", ""));
                                } catch (Exception exx){}
                            }
                        }
                        if(deepth == 2){
                            //获取当前城市
                            JSONObject jsonCity = null;
                            try{
                                jsonCity = arrCity.getJSONObject(cityIndex);
                            } catch (Exception exx){
                                this.dDialog.dismiss();
                                ZsjrApplication.Toasts("数据解析异常！");
                            }
                            //获取城市下面的区县数据
                            this.lstDatas[2].clear();
                            JSONArray arrRegion = getJsonValue(jsonCity, "area", new JSONArray());
                            for(int i = 0, ni = arrRegion.length(); i < ni; i++){
                                try{
                                    JSONObject jsonObject = arrRegion.optJSONObject(i);
                                    this.lstDatas[2].add(jsonObject.optString("region_name"));
                                } catch (Exception exx){}
                            }
                        }
                    }
                    fls[deepth].addView(createPickerView(new OptionPicker.OnWheelListener() {
                        // iLastIndex starts at 0, so a first wheel event at index 0 does nothing.
                        // Entry 0 is already selected by the preselection below.
                        volatile int iLastIndex = 0;
                        @Override
                        public void onWheeled(int index, String item) {
                            Log.d("onWheeled", index + "---" + deepth);
                            if(this.iLastIndex != index){
                                strSelectedDatas[deepth] = item;

                                switch (deepth){
                                    case 0:
                                        getDatas(deepth+1, index, 0);
                                        break;
                                    case 1:
                                        getDatas(deepth+1, provinceIndex, index);
                                        break;
                                    // At depth 2 the recursive call returns at once because depth
                                    // 3 is past the last column, so a district change only records
                                    // the name.
                                    case 2:
                                        getDatas(deepth+1, provinceIndex, cityIndex);
                                        break;
                                }
                                this.iLastIndex = index;
                            }
                        }
                    }, this.lstDatas[deepth]));
                }
                // An empty column stops the cascade, leaving the deeper selections null.
                if(lstDatas[deepth].isEmpty()) return;
                strSelectedDatas[deepth] = lstDatas[deepth].get(0);
                getDatas(deepth+1, provinceIndex, cityIndex);
            }

            @Override
            public void BindView(View v) {
                this.tvCancel = v.findViewById(R.id.tv_cancel);
                this.tvOK = v.findViewById(R.id.tv_complete);

                this.flProvince = v.findViewById(R.id.fl_province);
                this.flCity = v.findViewById(R.id.fl_city);
                this.flResion = v.findViewById(R.id.fl_region);

                this.fls = new FrameLayout[]{this.flProvince, this.flCity, this.flResion};

                tvCancel.setOnClickListener(bClicked -> {
                    this.dDialog.dismiss();
                });
                // In create mode all three columns must have a choice. In edit mode these checks
                // are skipped.
                tvOK.setOnClickListener(bClicked -> {
                    if(model == null){
                        if(strSelectedDatas[0] == null){
                            ZsjrApplication.Toasts("请选择[省]后再操作！");
                            return;
                        }
                        if( strSelectedDatas[1] == null){
                            ZsjrApplication.Toasts("请选择[市]后再操作！");
                            return;
                        }
                        if( strSelectedDatas[2] == null){
                            ZsjrApplication.Toasts("请选择[区]后再操作！");
                            return;
                        }
                    }

                    // Braces, vertical bars and every "市" are removed from the city name and a
                    // single "市" is appended. For example, "广州市" and "广州" both become "广州市".
                    String uProvince = strSelectedDatas[1].replace("{","").replace("}","").replace("|","").replace("市","");

                    strSelectedCity = uProvince+"市";

                    tvRegion.setText(String.format("%s,%s,%s", strSelectedDatas[0], strSelectedDatas[1], strSelectedDatas[2]));
                    // The same comma-joined string is displayed and stored, and commit later
                    // splits it back into the three names.
                    province = String.format("%s,%s,%s", strSelectedDatas[0], strSelectedDatas[1], strSelectedDatas[2]);
                    // A new region makes the old neighbourhood choice stale. tvPart's tag is
                    // cleared and its text is reset, so the neighbourhood must be chosen again.
                    tvRegion.setTag(true);
                    tvRegion.getPaint().setFakeBoldText(true);

                    tvPart.setText("所在小区");
                    tvPart.getPaint().setFakeBoldText(false);
                    tvPart.setTag(null);

                    edtOtherPart.setVisibility(View.GONE);

                    this.dDialog.dismiss();
                });

                // Populates all three columns as soon as the views are bound.
                getDatas(0, 0, 0);
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                this.dDialog = dialog;
            }

            @Override
            public boolean onHandleMessage(Message msg) { return false;}

            // Shows the dialog as a bottom sheet of WIDTH with no margins. The null background
            // drawable removes the window's default background.
            @Override
            public void configLayout(WindowManager.LayoutParams lp) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WIDTH;
                lp.horizontalMargin = 0;
                lp.verticalMargin = 0;
                lp.gravity = Gravity.BOTTOM;
                this.dDialog.getWindow().setBackgroundDrawable(null);
            }

        }).setRootView(R.layout.address__dialog_create_picker_1).setAllowDismissWhenTouchOutside(false).showPopupWindow();
    }

    @OnClick(R.id.tv_part)
    protected  void showSelectPartDialog(){
        // The neighbourhood query depends on strSelectedCity, which is set only when region OK has
        // run.
        if(tvRegion.getTag() == null) {
            ZsjrApplication.Toasts("请选择小区位置后再操作！");
            return;
        }

        // The free-text box is hidden while the dialog is open. Cancel shows it again if the
        // other-neighbourhood choice was already made.
        edtOtherPart.setVisibility(View.GONE);

        new BaseDialog(this).setDialogConfig(new BaseDialog.DialogConfig(){
            Dialog dDialog;
            FrameLayout flPartName;
            FrameLayout flBuildingName;
            FrameLayout flUnitName;
            FrameLayout flRoomName;
            FrameLayout[] fls;
            TextView tvCancel;
            TextView tvOK;


            // Four levels: neighbourhood, building, unit and room. strSelectedIds runs parallel to
            // the displayed names, and methods[i] is the ZsjrClinet call that loads level i.
            final String[] strSelectedDatas = new String[4];
            final String[] strSelectedIds = new String[4];
            Method[] methods = new Method[4];

            // Calls methods[deepth] on the ZsjrClinet instance with the parent key: the city name
            // at depth 0, and after that the chosen id of the level above. On success, a worker
            // thread parses the reply's "data" array of name/id objects and posts the new picker
            // to the UI thread. A reply without a "data" array closes the dialog and falls back to
            // free text.
            private void getDatas(String strData, int deepth){
                Log.e("strData",strData);
                if(deepth > 3) return;
                try{
                    methods[deepth].invoke(ZsjrClinet.getInstance(), strData, new ZsjrClientListener(){
                        @Override
                        public void onSuccess(int iCode, Object jsonData) {
                            DialogProgress.showDialog(ShippingAddressCreateActivity.this);
                            new Thread(()->{
                                List<String> lstIds = new ArrayList<>();
                                List<String> lstDatas = new ArrayList<>();

                                // At depth 0 a leading "other" entry with an empty id keeps lstIds
                                // and lstDatas aligned by index. Because it is also made the
                                // default selection, strSelectedIds[0] stays null until the wheel
                                // is turned.
                                if(deepth == 0) {
                                    lstIds.add("");
                                    lstDatas.add("其他小区");
                                    strSelectedDatas[0] = "其他小区";
                                }

                                JSONObject jsonMsg = FJson.getJsonObject(jsonData);
                                Object objData = null;
                                try{
                                    objData = jsonMsg.get("data");
                                } catch(Exception exx){}
                                if(objData != null && objData instanceof JSONArray) {
                                    JSONArray jsonArray = getJsonValue(jsonMsg, "data", new JSONArray());
                                    for (int i = 0, ni = jsonArray.length(); i < ni; i++) {
                                        try {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            lstDatas.add(getJsonValue(json, "name", ""));
                                            lstIds.add(getJsonValue(json, "id", ""));
                                            Log.e("lstIds",getJsonValue(json, "id", ""));
                                        } catch (Exception exx) {
                                        }
                                    }
                                    if(fls[deepth] != null) {
                                        fls[deepth].post(() -> {
                                            fls[deepth].removeAllViews();
                                            fls[deepth].addView(createPickerView(new OptionPicker.OnWheelListener() {
                                                volatile Integer iLastSelectIndex = 0;

                                                @Override
                                                public void onWheeled(int index, String item) {
                                                    Log.e("onWheeled",index+" "+item);
                                                    // iLastSelectIndex starts at 0, so landing on index
                                                    // 0 counts as a change only after the wheel has
                                                    // moved away and back.
                                                    if (index != this.iLastSelectIndex.intValue()) {
                                                        this.iLastSelectIndex = index;

                                                        strSelectedDatas[deepth] = item;
                                                        strSelectedIds[deepth] = lstIds.get(index);
                                                        //清空当前下级项
                                                        for (int i = (deepth + 1); i < 4; i++) {
                                                            strSelectedDatas[i] = null;
                                                            strSelectedIds[i] = null;
                                                            fls[i].removeAllViews();
                                                        }
                                                        // Index 0 at depth 0 is the "other" entry, which has
                                                        // no buildings, so nothing is fetched for it.
                                                        // Turning to index 2 instead fetches buildings for
                                                        // lstIds.get(2) at depth 1.
                                                        if (deepth != 0 || index != 0) {
                                                            Log.e("lstIds1",lstIds.get(index));
                                                            strSelectedIds[deepth] = lstIds.get(index);
                                                            getDatas(lstIds.get(index), deepth+1);
                                                        }
                                                    }
                                                }
                                            }, lstDatas));
                                            // 楼栋、单元、房屋信息默认选择第一个
                                            if (deepth != 0 && lstDatas.size() > 0) {
                                                strSelectedDatas[deepth] = lstDatas.get(0);
                                                strSelectedIds[deepth] = lstIds.get(0);
                                                String firstId = lstIds.get(0);
                                                getDatas(firstId, deepth + 1);
                                            }

                                            DialogProgress.dismissDialog();
                                        });
                                    }
                                }else{
                                    tvPart.post(()->{
                                        DialogProgress.dismissDialog();
                                        dDialog.dismiss();
                                        ZsjrApplication.Toasts("该城市还没有示例智慧社区！");

                                        // "0" is used in edit mode because commit calls equals on
                                        // these ids there and needs non-null values. Commit then
                                        // turns "0" back into null before sending.
                                        neighbourhood_id = building_id = unit_id = door_id = (model != null) ? "0" : null;
                                        tvPart.setText("其他小区");
                                        tvPart.getPaint().setFakeBoldText(true);
                                        tvPart.setTag(true);
                                    });

                                    edtOtherPart.post(()->edtOtherPart.setVisibility(View.VISIBLE));
                                    // The keyboard is shown after a 300 ms delay, once the box has
                                    // been made visible by the posted change.
                                    edtOtherPart.postDelayed(()->{
                                        if(edtOtherPart != null)
                                            showKeyboard(edtOtherPart);
                                    }, 300);

                                }

                            }).start();
                        }

                        @Override
                        public void onFailure(int iCode, Object errorMsg) {
                            ZsjrApplication.Toasts("请求数据失败！");
                            // Only a failed first-level request closes the dialog. Deeper failures
                            // leave it open with the already-loaded columns.
                            if(deepth == 0){
                                dDialog.dismiss();
                            }
                        }
                    });
                } catch (Exception exx){
                    exx.printStackTrace();
                }
            }

            @Override
            public void BindView(View v) {
                this.tvCancel = v.findViewById(R.id.tv_cancel);
                this.tvOK = v.findViewById(R.id.tv_complete);

                this.flPartName = v.findViewById(R.id.fl_part_name);
                this.flBuildingName = v.findViewById(R.id.fl_building_name);
                this.flUnitName = v.findViewById(R.id.fl_unit_name);
                this.flRoomName = v.findViewById(R.id.fl_room_name);

                this.fls = new FrameLayout[]{this.flPartName, this.flBuildingName, this.flUnitName, this.flRoomName};

                tvCancel.setOnClickListener(bclicked->{
                    if("其他小区".equals(tvPart.getText())){
                        edtOtherPart.setVisibility(View.VISIBLE);

                        tvPart.setText("其他小区");
                        tvPart.getPaint().setFakeBoldText(true);
                        tvPart.setTag(true);
                    }
                    this.dDialog.dismiss();
                });

                tvOK.setOnClickListener(bClicked -> {
                    // 当选择其他小区时，不进行后续信息的选择，请在填写详细地址
                    if("其他小区".equals(strSelectedDatas[0])) {

                        neighbourhood_id = building_id = unit_id = door_id = (model != null) ? "0" : null;
                        edtOtherPart.setVisibility(View.VISIBLE);

                        tvPart.setText("其他小区");
                        tvPart.getPaint().setFakeBoldText(true);
                        tvPart.setTag(true);

                        this.dDialog.dismiss();
                        edtOtherPart.postDelayed(()->{
                            if(edtOtherPart != null)
                                showKeyboard(edtOtherPart);
                        }, 300);

                    } else {
                        // In create mode every level must have an id. In edit mode the checks are
                        // skipped and whatever ids are held, including null, are stored.
                        if (model == null) {
                            if (strSelectedIds[0] == null) {
                                ZsjrApplication.Toasts("请选择[小区信息]后再操作！");
                                return;
                            }
                            if (strSelectedIds[1] == null) {
                                ZsjrApplication.Toasts("请选择[楼栋信息]后再操作！");
                                return;
                            }
                            if (strSelectedIds[2] == null) {
                                ZsjrApplication.Toasts("请选择[单元信息]后再操作！");
                                return;
                            }
                            if (strSelectedIds[3] == null) {
                                ZsjrApplication.Toasts("请选择[房屋信息]后再操作！");
                                return;
                            }
                        }

                        // Shows the four names separated by spaces, and copies the four ids into
                        // the activity fields that commit sends.
                        tvPart.setText(String.format("%s %s %s %s", strSelectedDatas[0], strSelectedDatas[1], strSelectedDatas[2], strSelectedDatas[3]));
                        Log.e("lstIds1",String.format("%s %s %s %s",strSelectedIds[0],strSelectedIds[1],strSelectedIds[2],strSelectedIds[3]));
                        neighbourhood_id = strSelectedIds[0];
                        building_id = strSelectedIds[1];
                        unit_id = strSelectedIds[2];
                        door_id = strSelectedIds[3];
                        tvPart.getPaint().setFakeBoldText(true);
                        tvPart.setTag(true);

                        this.dDialog.dismiss();
                    }
                });


                // Each level's request method is found by name with a (String, ZsjrClientListener)
                // signature. The array order must match the column order in fls.
                try{
                    methods[0] = ZsjrClinet.class.getDeclaredMethod("GetPartListToJoinPart", String.class, ZsjrClientListener.class);
                    methods[1] = ZsjrClinet.class.getDeclaredMethod("GetBuildingList", String.class, ZsjrClientListener.class);
                    methods[2] = ZsjrClinet.class.getDeclaredMethod("GetUnitList", String.class, ZsjrClientListener.class);
                    methods[3] = ZsjrClinet.class.getDeclaredMethod("GetRoomList", String.class, ZsjrClientListener.class);
                } catch (Exception exx){exx.printStackTrace();}

                //默认开始获取所选城市的小区
                getDatas( strSelectedCity, 0);
            }

            @Override
            public void BindDialog(AlertDialog dialog) {
                this.dDialog = dialog;
            }

            @Override
            public boolean onHandleMessage(Message msg) { return false; }

            @Override
            public void configLayout(WindowManager.LayoutParams lp) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WIDTH;
                lp.horizontalMargin = 0;
                lp.verticalMargin = 0;
                lp.gravity = Gravity.BOTTOM;
                this.dDialog.getWindow().setBackgroundDrawable(null);
            }

        }).setRootView(R.layout.address__dialog_create_picker_2).setAllowDismissWhenTouchOutside(false).showPopupWindow();

    }

    @OnClick(R.id.tv_commit)
    void onCreateAddressClicked(){
        // Checks run in order (name, phone, region, loaded region data) and only the first failure
        // is reported. A phone must be 11 characters long after trimming and start with "1".
        if(TextUtils.isEmpty(edtName.getText().toString().trim())) {
            showToast("请输入收货人");
        }else if(TextUtils.isEmpty(edtPhone.getText().toString().trim()) ||
                edtPhone.getText().toString().trim().length() != 11 ||
                !edtPhone.getText().toString().trim().startsWith("1")) {
            showToast("请输入正确手机号");
        }else if(province == null){
            showToast("请选择收货地址");
        }else if(cityModel == null){
            showToast("数据未初始化，请稍后再试！");
        }else {
            name = edtName.getText().toString().trim();
            phone = edtPhone.getText().toString().trim();

            // parts[0..2] are the province, city and district names written by region OK.
            String[] parts = province.split(",");

            // Ids are found by exact name match, each level searched inside the match above. For
            // "A,B,C": the province named A sets province_id, its city named B sets city_id, and
            // that city's area named C sets region_id. There is no break, so a later duplicate
            // name overwrites an earlier match. Without a match the id keeps its previous value.
            for(int i = 0;i < cityModel.getProvince().size();i++) {
                if(cityModel.getProvince().get(i).getRegion_name().equals(parts[0])){//省
                    province_id = cityModel.getProvince().get(i).getId();

                    for(int j = 0;j < cityModel.getProvince().get(i).getCity().size();j++) {
                        if(cityModel.getProvince().get(i).getCity().get(j).getRegion_name().equals(parts[1])){//市

                            city_id = cityModel.getProvince().get(i).getCity().get(j).getId();

                            for(int k = 0;k < cityModel.getProvince().get(i).getCity().get(j).getArea().size();k++){
                                if(cityModel.getProvince().get(i).getCity().get(j).getArea().get(k).getRegion_name().equals(parts[2])){//区
                                    region_id = cityModel.getProvince().get(i).getCity().get(j).getArea().get(k).getId();
                                }
                            }
                        }
                    }
                }
            }

            Log.d("onCreateAddressClicked",province+"---"+province_id +"---"+city_id+"---"+region_id+parts[0]+parts[1]+parts[2]);

            if(model != null){
                // 当选择其它小区时，各小区ID为空
                if (neighbourhood_id.equals("0")) neighbourhood_id = null;
                if (building_id.equals("0")) building_id = null;
                if (unit_id.equals("0")) unit_id = null;
                if (door_id.equals("0")) door_id = null;
                // The free-text box content is sent as the detailed address in both edit and
                // create calls.
                ApiHelper.getAddressService().editAddress(model.getId(),name,phone,province,neighbourhood_id,building_id,unit_id,door_id,edtOtherPart.getText().toString(),province_id,city_id,region_id)
                        .enqueue(new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String addressModels) {
                                ZsjrApplication.Toasts("修改成功");
                                // The screen closes only after the server confirms. On failure the
                                // server's message is shown and the form stays open.
                                finish();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                ZsjrApplication.Toasts(errorMsg);
                            }
                        });
            }else {
                // In create mode the neighbourhood ids can still be null, for example in the
                // other-neighbourhood case, and are sent as they are.
                ApiHelper.getAddressService().addAddress(name,phone,province,neighbourhood_id,building_id,unit_id,door_id,edtOtherPart.getText().toString(),province_id,city_id,region_id)
                        .enqueue(new ApiCallback<CreatAddressModel>() {
                            @Override
                            public void onSuccess(CreatAddressModel model) {
                                ZsjrApplication.Toasts("添加成功");
                                finish();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                ZsjrApplication.Toasts(errorMsg);
                            }
                        });
            }

        }
    }



}
