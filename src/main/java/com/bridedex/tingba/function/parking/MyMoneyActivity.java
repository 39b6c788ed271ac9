/*
 * Shows the user money screen from the user_money layout and closes it when the return button is
 * pressed; startMe is the entry point callers use to open it.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.net.NetResult;

public class MyMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launches with a plain intent, so no extras reach the screen.
     */
    public static void startMe(Activity act) {
        Intent intent = new Intent(act, MyMoneyActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_money);
        // The activity is the listener for all five views, and onClick branches on the clicked
        // view's id.
        findViewById(R.id.imgbtn_Return).setOnClickListener(this);

        findViewById(R.id.balance).setOnClickListener(this);
        findViewById(R.id.cash).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);

        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_Return:
                finish();
                break;
        }
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        // Returns false, leaving network responses unhandled here.
        return false;
    }
}
