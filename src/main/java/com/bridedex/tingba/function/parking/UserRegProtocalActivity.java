/*
 * Shows the registration agreement, read from a raw resource and rendered as HTML, with two
 * buttons that both close the screen. No network work is done here.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.net.NetResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class UserRegProtocalActivity extends BaseActivity implements View.OnClickListener {

    public static void startMe(Activity act) {
        Intent i = new Intent(act, UserRegProtocalActivity.class);
        act.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reg_protocal);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.imgbtn_Return).setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.protocal);
        // When reading fails, getFromRaw returns null and the text view keeps its layout text.
        String text = getFromRaw();
        if (text != null) {
            tv.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_Return:
            case R.id.exit:
                finish();
                break;
        }
    }

    public String getFromRaw() {
        String content = null;
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().openRawResource(R.raw.login_protocal));
            bufReader = new BufferedReader(inputReader);
            String Result = "";
            String line = "";
            // Lines are joined with no separator, so line breaks in the file vanish and layout
            // comes from the HTML markup alone.
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, so the result is null.
        return content;
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        return false;
    }
}
