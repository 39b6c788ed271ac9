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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        mTextView = (TextView) findViewById(R.id.textV);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string returned by getConfigs is discarded here.
                getConfigs();
            }
        });
    }

    /**
     * Always returns an empty string.
     */
    public String getConfigs() {
        mTextView.setText("request...");
        // A new Volley queue is created on every click, built from the application context rather
        // than the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        NpConfig npConfig = new NpConfig();
        return "";
    }
}
