/*
 * Shows a title, a message and one button, with all three texts passed to the public constructor.
 * init must run first, because the setters write into the TextViews it looks up. The title and
 * button setters skip null, so the layout's own text stays in place. A button click calls onYes
 * when a callback was given. Without a callback the dialog closes itself; with one, closing is
 * left to the callback.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

public class ShowMsgDialog extends Dialog implements View.OnClickListener{
	private ShowMsgDialogCallBack clickCallBack;
	private TextView mBtnTextV;
	private TextView mTextV;
	private TextView mTitleV;
	public ShowMsgDialog(Context context, ShowMsgDialogCallBack clickCallBack,String title,String content,String btnText) {
		super(context, R.style.app_loadingdialog);
		this.clickCallBack = clickCallBack;
		init();
		setTitleText(title);
		setContentText(content);	
		setBtnText(btnText);
	}

	private void init(){
		View contentView = View.inflate(getContext(), R.layout.dialog_show_msg, null);
		setContentView(contentView);
		findViewById(R.id.layout_btn_yes).setOnClickListener(this);
		mTextV = (TextView)contentView.findViewById(R.id.content);
		mTitleV= (TextView)contentView.findViewById(R.id.title);
		mBtnTextV = (TextView)contentView.findViewById(R.id.textView2);
		getWindow().setWindowAnimations(R.anim.anim_alpha_in);
	}
	public void setTitleText(String title){
		if(null != mTitleV && null != title){
			mTitleV.setText(title);
		}
	}
	public void setBtnText(String text){
		if(null != mBtnTextV && null != text){
			mBtnTextV.setText(text);
		}
	}
	public void setContentText(String text){
		if(null != mTextV){
			mTextV.setText(text);
		}
	}
	/**
	 * This overload takes a string resource id instead of literal text.
	 */
	public void setContentText(int stringResId){
		if(null != mTextV){
			mTextV.setText(stringResId);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_btn_yes:
			// The dialog is not closed here; onYes must dismiss it if that is wanted.
			if(null != clickCallBack){
				this.clickCallBack.onYes();
			}else{
				this.dismiss();
			}
			break;
		}
	}
	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface ShowMsgDialogCallBack{
		public void onYes();
	}
}
