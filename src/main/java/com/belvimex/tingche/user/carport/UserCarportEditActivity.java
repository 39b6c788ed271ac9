/*
 * Adds or edits one plate, split into a province character, a letter character and a
 * five-character number. The province and letter come from two custom keyboards shown in turn,
 * then the system keyboard takes the number, which is forced to upper case as it is typed. save
 * checks the number and sends an update request; in edit mode a changed plate also sends a delete
 * for the old one. When the action 30010 reply arrives, the car is returned to the caller under
 * extra.result.object.
 */
package com.belvimex.tingche.user.carport;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.belvimex.tingche.widget.KeyboardBase;
import com.belvimex.tingche.widget.LetterKeyboard;
import com.belvimex.tingche.widget.CarProvinceKeyboard;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserCarDel;
import com.bridedex.tingba.net.param.NpUserCarUpdate;
import com.bridedex.tingba.net.rsp.UserCar;

/**
 * 添加/编辑车牌
 * 
 */
public class UserCarportEditActivity extends UserController implements OnClickListener {

    private View        contentView;

    // 省份
    private TextView           provinceText;
    // 英文
    private TextView           letterText;
    // 车牌号
    private EditText           plateEdit;
    // 确认按钮
    private Button             okButton;

    private UserCar car;

    // 待保存的车牌号
    private String pendingCarNo;
    
    // 地域键盘
    private KeyboardView       provinceKeyboard;
    // 字母键盘
    private KeyboardView       letterKeyboard;

    private CarProvinceKeyboard provinceKeyboardHelper;
    private LetterKeyboard     letterKeyboardHelper;
    
    @Override
    protected void onControllerInit(Bundle savedInstanceState)
    {
    	Intent i = getIntent();
    	if (i != null) {
			// A car under extra.object means edit mode; without one, car stays null and the screen
			// adds a plate.
			car = (UserCar) i.getSerializableExtra("extra.object");
		}
    }

	/**
	 * 跳转到车牌编辑页面
	 * @param act
	 */
	public static void startMeForResult(Activity act, int requestCode, UserCar car) {
		Intent i = new Intent(act, UserCarportEditActivity.class);
		if (car != null) {
			i.putExtra("extra.object", car);

		}

		act.startActivityForResult(i, requestCode);
	}
    

    public static Object getResultData(Intent data)
    {

        // Reads the car put by onNetSuc; returns null when there is no data, e.g. when the user
        // backs out.
        return data!=null?data.getSerializableExtra("extra.result.object"):null;
    }

    @Override
    protected int onDataType()
    {
        return 0;
    }

    @Override
    protected void onTitleInited()
    {
        if(car!=null){
            setTitle("车牌管理");
        }else{
            setTitle("添加车辆");
        }
        
        setRightButton(0);
    }

    @Override
    protected int onCViewResId(int vType)
    {
        return vType == 1 ? R.layout.user_carport_edit : 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview)
    {
        // contentView is kept for any view type, but the fields are wired only for type 1.
        contentView = cview;
        if (vType == 1)
        {
            initViews();
        }
    }

    @Override
    protected void onCViewChanged(int viewType, View cview)
    {

    }

    private void initViews()
    {
        provinceText = (TextView) findViewById(R.id.province);
        letterText = (TextView) findViewById(R.id.letter);
        plateEdit = (EditText) findViewById(R.id.edit_text);
        okButton = (Button) findViewById(R.id.ok);
        provinceKeyboard = (KeyboardView) findViewById(R.id.province_keyboard);
        letterKeyboard = (KeyboardView) findViewById(R.id.letter_keyboard);

        letterText.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Province and letter are picked only from the custom keyboards. The touch listeners fire
        // for every event of a gesture and return false, so the normal click still follows and
        // each show call must be safe to repeat.
        provinceText.setInputType(InputType.TYPE_NULL);
        provinceText.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                showProvinceKeyboard();
                return false;
            }
        });

        letterText.setInputType(InputType.TYPE_NULL);
        letterText.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                showLetterKeyboard();
                return false;
            }
        });

        plateEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                // The listener is removed while the text is rewritten, since setText would
                // otherwise call afterTextChanged again without end. The caret goes back to its
                // old index; e.g. typing b after 12 yields 12B with the caret still at 3.
                plateEdit.removeTextChangedListener(this);
                int index = plateEdit.getSelectionStart();
                plateEdit.setText(s.toString().toUpperCase());
                plateEdit.setSelection(index);
                plateEdit.addTextChangedListener(this);
                // Only the button's background changes here, not whether it can be clicked, so
                // save repeats the checks. Five characters look enabled unless, in edit mode,
                // province, letter and number rebuild the original plate, e.g. P + A + 12345
                // against PA12345.
                if (s.length() == 5)
                {
                	okButton.setBackgroundResource(R.drawable.button);
                	String provice = provinceText.getText().toString();
                    String letter = letterText.getText().toString();
                    String num = plateEdit.getText().toString();
                    if(car!=null){
                        String carNo = car.getCarNo();
                        if(carNo.equals(provice+letter+num)){
                        	okButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
                        }
                    }
                    
                }
                else
                {
                	okButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
                }
            }
        });
        if(car!=null){
        	//省份简写
            String carNo = car.getCarNo();
            // Splits the stored plate by position: the first character is the province, the second
            // the letter and the rest the number, e.g. PA12345 gives P, A and 12345. Setting the
            // number fires the watcher above, which greys the button because the plate is
            // unchanged. Plates shorter than 3 characters leave the fields empty.
            if(!StringUtils.isEmpty(carNo) && carNo.length()>=3){
            	
            	String province = carNo.substring(0, 1);
            	
            	String letter = carNo.substring(1, 2);
            	
            	String num = carNo.substring(2);
            	
                provinceText.setText(province);
                letterText.setText(letter);
                plateEdit.setText(num);
                okButton.setText("保存");
            }
        }else{
        	// Add mode starts with the button greyed until five characters are typed.
        	okButton.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
        }
        
        
    }

    private void showLetterKeyboard()
    {
        // 关闭系统键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the system keyboard before a custom one appears over the form.
        boolean isOpen = imm.isActive();
        if (isOpen)
        {
            imm.hideSoftInputFromWindow(plateEdit.getWindowToken(), 0);
        }
        // Built once on first use. Picking a letter hides both custom keyboards and then opens the
        // system keyboard on the number field with flag 2, InputMethodManager.SHOW_FORCED.
        if (letterKeyboardHelper == null)
        {
            letterKeyboardHelper = new LetterKeyboard(letterKeyboard, new KeyboardBase.OnKeyboard()
            {

                @Override
                public void onKey(int code, String text)
                {
                    letterText.setText(text);
                    letterKeyboardHelper.hideKeyboard();

                    
                    if(provinceKeyboardHelper!=null){
                       provinceKeyboardHelper.hideKeyboard();
                    }

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(plateEdit, 2);
                }
            });
        }
        
        // Only one custom keyboard is visible at a time.
        if(provinceKeyboardHelper!=null){
           provinceKeyboardHelper.hideKeyboard();
        }

        letterKeyboardHelper.showKeyboard();
    }

    private void showProvinceKeyboard()
    {
        // 关闭系统键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen)
        {
            imm.hideSoftInputFromWindow(plateEdit.getWindowToken(), 0);
        }

        if (provinceKeyboardHelper == null)
        {
            provinceKeyboardHelper = new CarProvinceKeyboard(provinceKeyboard, new KeyboardBase.OnKeyboard()
            {

                @Override
                public void onKey(int code, String text)
                {
                	provinceText.setText(text);
                    provinceKeyboardHelper.hideKeyboard();
        
                    // Chaining to the letter keyboard gives the entry order province, letter, then
                    // number.
                    showLetterKeyboard();
                }
            });
        }
        if(letterKeyboardHelper!=null){
        	letterKeyboardHelper.hideKeyboard();
        }

        provinceKeyboardHelper.showKeyboard();

    }

    public void save(){
        String provice = provinceText.getText().toString();
        String letter = letterText.getText().toString();
        String num = plateEdit.getText().toString();
        //获取车牌号
        
        if(StringUtils.isEmpty(num)|| num.length()!=5){
            // Rejects an empty number or any length other than 5, e.g. 1234 or 123456.
            ToastUtils.showToast(this, "请输入5位车牌号");
            return;
        }
        
        // The watcher already upper-cases input, so this mainly rejects other characters such as
        // spaces or punctuation; e.g. 12-45 passes the length check but fails here.
        if(!num.matches("^[A-Z0-9]+$")){
            ToastUtils.showToast(this, "车牌号必须为大写字母和数字");
            return;
        }
        
        final String carNum = provice+letter+num;
        NpUserCarUpdate cu = new NpUserCarUpdate();
        cu.setCarNo(carNum);
        //发动机，车架号默认为空
        cu.setEngineNo("");
        cu.setFrameNo("");
        // In edit mode an unchanged plate returns without a request and leaves the screen open. A
        // changed plate sends a delete for the old plate before the update for the new one, and
        // only the update's reply is handled in onNetSuc.
        if(car!=null){
            if(carNum.equals(car.getCarNo())){
                return;
            }else{
                NpUserCarDel del = new NpUserCarDel();
                del.setCarNos(car.getCarNo());
                netReq(del);
            }
        }
        // Applied to the car in onNetSuc, so the car returned on success holds the new plate and
        // empty engine and frame numbers.
        pendingCarNo = carNum;
        showLoadingDialog("保存中.");
        netReq(cu);
    
    
    }
    
   @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ok:
            
            save();
            break;
        }
    }
    



	@Override
	protected void onNetSuc(NetResult result) {
		
		// On this reply the car, new in add mode or the one received in edit mode, gets the saved
		// plate and empty engine and frame numbers to match what was sent. It then goes back with
		// RESULT_OK.
		if (result.action == 30010) {
			dismissLoadingDialog();
			if (car == null) {
				// Add mode creates the car here so there is an object to return.
				car = new UserCar();
			}
			car.setCarNo(pendingCarNo);
			car.setFrameNo("");
			car.setEngineNo("");
			Intent i = new Intent();
			i.putExtra("extra.result.object", car);
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	@Override
	protected void onNetError(NetResult result) {
	    // Dismisses the saving dialog before UserController handles return codes -7 and -8 or
	    // passes other codes on.
	    dismissLoadingDialog();
		super.onNetError(result);
	}
	@Override
	protected void onNetConnectError(ErrorKind error) {
        dismissLoadingDialog();
		super.onNetConnectError(error);
	}
}
