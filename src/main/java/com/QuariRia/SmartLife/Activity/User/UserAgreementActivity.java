/*
 * Agreement screen that returns RESULT_OK when the user agrees and RESULT_CANCELED when they
 * decline, with a link that opens UserAgreementVisitActivity for the full privacy text.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.app.Activity;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

public class UserAgreementActivity extends BaseTitleActivity
{

	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_user_agreement);
	}

	@Override
	public void initView()
	{
		// tv_line4 opens the full text without closing this screen, so the result still comes only
		// from the agree or disagree buttons.
		findViewById(R.id.tv_line4).setOnClickListener(v -> {
			startAct(UserAgreementVisitActivity.class);
		});
		findViewById(R.id.tv_agree).setOnClickListener(v -> {
			setResult(Activity.RESULT_OK);
			finish();
		});
		findViewById(R.id.tv_disagree).setOnClickListener(v -> {
			setResult(Activity.RESULT_CANCELED);
			finish();
		});
		mTextTitle.setText("欢迎使用星河智慧社区");
	}

	@Override
	public void initData()
	{

	}
}
