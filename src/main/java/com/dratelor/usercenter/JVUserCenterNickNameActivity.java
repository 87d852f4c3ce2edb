/*
 * Lets the user edit the account nickname and sends it to the server through JacJni.setProperty.
 * The activity is itself a TextWatcher that hides the empty-name tip, while a second watcher added
 * in listernEditText shows or hides the clear button. On success the trimmed name is stored in
 * AccountUtils, RESULT_OK is set and the screen closes, so the caller can re-read the nickname.
 */
package com.dratelor.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.AccountUtils;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import java.util.Properties;

public class JVUserCenterNickNameActivity extends BaseActivity implements TextWatcher
{
	//昵称输入
	private EditText mInputNick;
	//提示
	private TextView mTip;
	//清除输入
	private ImageButton mClear;
	//确定
	private Button mCommit;
	//标题
	private TopBarLayout topBarLayout;
	
	@Override
	protected void initSettings()
	{
		
		
	}

	@Override
	protected void initUi()
	{
		setContentView(R.layout.activity_usercenter_nickname);
		mInputNick = (EditText) findViewById(R.id.usercenter_nickname_input);
		mTip = (TextView) findViewById(R.id.usercenter_nickname_tip);
		mCommit = (Button) findViewById(R.id.usercenter_nickname_sure);
		mClear = (ImageButton) findViewById(R.id.usercenter_nickname_clear);
		mCommit.setOnClickListener(this);
		mInputNick.addTextChangedListener(this);
		// topbar
		topBarLayout = getTopBarView();
		if (null != topBarLayout) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,R.string.usercenter_main_nickname, this);
		}
		// Adds a second watcher for the clear button; it and the activity's own watcher both run
		// on every edit.
		listernEditText();

	}
	private void listernEditText(){
		mInputNick.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows whenever there is any text, including spaces only.
				if(mInputNick.getText().length()>0)
					mClear.setVisibility(View.VISIBLE);
				else
					mClear.setVisibility(View.INVISIBLE);
			}
		});
		mClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mInputNick.setText("");
			}
		});
	}
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj)
	{
		
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj)
	{
		
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.usercenter_nickname_sure) {
			// Input that is empty after trimming shows the tip and nothing is sent.
			if(mInputNick.getText().toString().trim().length()==0)
			{
				mTip.setVisibility(View.VISIBLE);
				mTip.setText(getString(R.string.usercenter_nickname_fail));
			}
			else{	
				// The progress dialog stays up until one of the listener callbacks dismisses it.
				createDialog(getString(R.string.usercenter_reset_commit), false);
				JacJni.getInstance().setProperty(
						mInputNick.getText().toString().trim(),
						new ResponseListener() {

							@Override
							public void onError(int errorCode, String message) {
								// On error the screen stays open with the input kept, so the user
								// can try again.
								dismissDialog();
								ToastUtil.show(
										JVUserCenterNickNameActivity.this,
										getString(R.string.usercenter_nickname_change_fali));
							}

							@Override
							public void onSuccess(String content,boolean isCache) {
								dismissDialog();
								ToastUtil
										.show(
												JVUserCenterNickNameActivity.this,
												getString(R.string.common_save_success));
		                        Properties prop = new Properties();
		                        prop.put("classify", "修改个人昵称");
		                        // Records a custom analytics event tagged with the nickname-change
		                        // classify value.
		                        MTAManager.trackCustomKVEvent(MainApplicationLogic.getInstance().getApplication(), "function", prop);
								// The local account is updated before setResult, so the caller's
								// setNickname shows the new name.
								AccountUtils.getInstance().setNickname(mInputNick.getText().toString().trim());																		
								setResult(RESULT_OK);																
								finish();
							}
						});
			}
		}
	}
	@Override
	protected void saveSettings()
	{
		
	}

	@Override
	protected void freeMe()
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		

		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only hides the tip when text appears; deleting all the text doesn't bring the tip back
		// until the next commit.
		if(mInputNick.getText().length()>0)
		{
			mTip.setText("");
			mTip.setVisibility(View.INVISIBLE);
		}
	}

}
