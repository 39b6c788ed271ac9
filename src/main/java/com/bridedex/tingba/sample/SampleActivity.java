/*
 * Demo screen whose button calls getConfigs. That method shows a waiting text, prepares a Volley
 * request queue once and builds an NpConfig parameter object, and onDestroy tears the queue down
 * along with the activity.
 */
package com.bridedex.tingba.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.net.param.NpConfig;

public class SampleActivity extends Activity {

    private static final String TAG = "SampleActivity";

    private TextView mTextView;

    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        mTextView = (TextView) findViewById(R.id.textV);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConfigs();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if the button was clicked. Stopping it halts its worker threads,
        // and clearing the field makes a later getConfigs build a new one.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    public String getConfigs() {
        mTextView.setText("request...");
        // A single Volley queue is created on the first click and reused, built from the
        // application context rather than the activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        NpConfig npConfig = new NpConfig();
        // The click listener ignores this return value.
        return "";
    }
}
