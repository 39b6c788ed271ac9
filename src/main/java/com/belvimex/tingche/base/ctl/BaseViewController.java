/*
 * Drives a screen that swaps whole content views by type and loads its data from a cache, the
 * network, or both. onCreate shows the splash view and installs the custom title bar. It then asks
 * the subclass for a data-type bit mask, picks the main or loading view accordingly, and calls
 * onDataNetReq. Content views are inflated once per type, kept in mContentViewMap, and reported
 * through onCViewCreated the first time and onCViewChanged on every switch. An optional broadcast
 * receiver is routed to onReceive and unregistered when the activity finishes or is destroyed.
 */
package com.belvimex.tingche.base.ctl;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.svr.Receiver;

public abstract class BaseViewController extends BaseNetController {
    private static final int MSG_CHANGE = 1;
    /**
     * Holds one inflated view per view type, so switching back to a type reuses its view instead
     * of inflating again.
     */
    private SparseArray<View> mContentViewMap = new SparseArray();
    private int mCViewType;
    private int mDataType;
    /**
     * True between onResume and onStop; read through isResume.
     */
    private boolean isResume;
    Receiver.ReceiverCallback mReceiverCallback = new Receiver.ReceiverCallback() {
        public void onReceiveCallback(String action, Intent intent) {
            BaseViewController.this.onReceive(action, intent);
        }
    };
    private Receiver mReceiver;
    private View.OnClickListener mTitleCL = new View.OnClickListener() {
        public void onClick(View v) {
            BaseViewController.this.onTitleClick();
        }
    };
    private View.OnClickListener mGobackCL = new View.OnClickListener() {
        public void onClick(View v) {
            // The subclass returns true to handle going back itself; returning false closes the
            // activity.
            if (!BaseViewController.this.onGoback()) {
                BaseViewController.this.finish();
            }
        }
    };
    private View.OnClickListener mRightButtonCL = new View.OnClickListener() {
        public void onClick(View v) {
            BaseViewController.this.onRightBtClick();
        }
    };

    public interface DataType {
        public static final int CACHE = 1;
        public static final int MASK_CACHE = 1;
        public static final int MASK_NET = 2;
        public static final int NET = 2;
        public static final int NET_AND_CACHE = 3;
        public static final int NORMAL = 0;
    }

    public interface ViewType {
        public static final int COUSTOM_INDEX = 10;
        public static final int LOADING = 3;
        public static final int MAIN = 1;
        public static final int NET_FAIL = 4;
        public static final int SPLASH = 2;
    }

    protected abstract void onCViewChanged(int i, View view);

    protected abstract void onCViewCreated(int i, View view);

    protected abstract int onCViewResId(int i);

    protected abstract void onControllerInit(Bundle bundle);

    protected abstract int onDataType();

    protected abstract boolean onGoback();

    protected abstract void onRightBtClick();

    protected abstract void onTitleInited();

    protected void onTitleBarInit() {
        View v = findViewById(R.id.btn_titlebar_goback);
        if (v != null) {
            v.setOnClickListener(this.mGobackCL);
            onTitleInited();
        }
        TextView tv = (TextView) findViewById(R.id.titlebar_title);
        if (tv != null) {
            tv.setOnClickListener(this.mTitleCL);
        }
    }

    protected boolean onDataCacheLoad() {
        return false;
    }

    protected void onDataNetReq() {
    }

    /**
     * One Receiver is created lazily and reused, so each call registers that same instance again
     * with another filter.
     */
    protected void registerReceiver(String filter) {
        IntentFilter iFilter = new IntentFilter(filter);
        if (this.mReceiver == null) {
            this.mReceiver = new Receiver(this.mReceiverCallback);
        }
        registerReceiver(this.mReceiver, iFilter);
    }

    protected void onReceive(String action, Intent intent) {
    }

    public boolean isResume() {
        return this.isResume;
    }

    protected void onResume() {
        this.isResume = true;
        super.onResume();
    }

    protected void onStop() {
        this.isResume = false;
        // Unregistering here only when finishing lets a stopped but still live screen keep
        // receiving broadcasts; clearing the field keeps onDestroy from unregistering it twice.
        if (isFinishing() && this.mReceiver != null) {
            unregisterReceiver(this.mReceiver);
            this.mReceiver = null;
        }
        super.onStop();
    }

    protected void onDestroy() {
        if (this.mReceiver != null) {
            unregisterReceiver(this.mReceiver);
            this.mReceiver = null;
        }
        super.onDestroy();
    }

    protected int titleBarLayoutId() {
        return R.layout.title_bar;
    }

    private void setSplashLayout() {
        setContentView(R.layout.content_view_splash);
    }

    public int getCViewType() {
        return this.mCViewType;
    }

    public boolean isCurCView(int type) {
        return this.mCViewType == type;
    }

    /**
     * Posts the switch to mMsgHandler instead of switching at once, so it runs later on the
     * handler's thread and can be requested from any thread.
     */
    public final void changeCViewTo(int type) {
        Message msg = Message.obtain(this.mMsgHandler, 1);
        msg.arg1 = type;
        this.mMsgHandler.sendMessage(msg);
    }

    private void _changeCViewTo(int type) {
        // Asking for the current type does nothing; if no view can be made for a type, the current
        // view and type are kept.
        if (this.mCViewType != type) {
            boolean isCreated = false;
            View v = (View) this.mContentViewMap.get(type);
            if (v == null) {
                v = createCView(type);
                if (v != null) {
                    this.mContentViewMap.put(type, v);
                    isCreated = true;
                }
            }
            if (v != null) {
                this.mCViewType = type;
                setContentView(v);
                if (isCreated) {
                    onCViewCreated(type, v);
                }
                onCViewChanged(type, v);
            }
        }
    }

    private View createCView(int viewType) {
        View rtn;
        switch (viewType) {
            case 2:
                rtn = View.inflate(this, R.layout.content_view_splash, null);
                break;
            case 3:
                rtn = View.inflate(this, R.layout.content_view_loading, null);
                break;
            case 4:
                rtn = View.inflate(this, R.layout.content_view_net_time_out, null);
                break;
            // Main and any other type not listed here take their layout from onCViewResId; an id
            // of 0 or less falls back to the splash layout.
            default:
                int id = onCViewResId(viewType);
                if (id <= 0) {
                    id = R.layout.content_view_splash;
                }
                rtn = View.inflate(this, id, null);
                break;
        }
        return rtn;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content is set, which _changeCViewTo
        // does just below; the same feature number is then given the title bar layout.
        requestWindowFeature(7);
        // The subclass initializes before the first view is created, so its fields are ready when
        // onCViewCreated runs for the splash view.
        onControllerInit(savedInstanceState);
        _changeCViewTo(2);
        int titleBar = titleBarLayoutId();
        if (titleBar > 0) {
            getWindow().setFeatureInt(7, titleBar);
            onTitleBarInit();
        }
        // data type is a bit mask: 1 = cache, 2 = network
        this.mDataType = onDataType();
        // Example: mask 3 loads the cache first. If onDataCacheLoad returns true, the main view is
        // shown and the network request runs without the loading view; otherwise the loading view
        // is shown before onDataNetReq. Mask 1 with no cache stays on the splash view, and a mask
        // of 0 or less goes straight to the main view.
        if (this.mDataType <= 0) {
            _changeCViewTo(1);
        }
        boolean hasCache = false;
        if ((this.mDataType & 1) > 0) {
            hasCache = onDataCacheLoad();
        }
        if (hasCache) {
            _changeCViewTo(1);
        }
        if ((this.mDataType & 2) > 0) {
            if (!hasCache) {
                _changeCViewTo(3);
            }
            onDataNetReq();
        }
    }

    public void setTitle(int resid) {
        TextView tv = (TextView) findViewById(R.id.titlebar_title);
        if (tv != null) {
            tv.setText(resid);
        }
    }

    public void setTitle(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.titlebar_title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /**
     * An id of 0 or less hides the button; returns the button, or null if the title bar has none.
     */
    public View setRightButton(int textResId) {
        Button v = (Button) findViewById(R.id.btn_titlebar_right);
        if (v != null) {
            if (textResId > 0) {
                v.setVisibility(0);
                v.setText(textResId);
                v.setOnClickListener(this.mRightButtonCL);
            } else {
                v.setVisibility(4);
            }
        }
        return v;
    }

    public void setRightButton(CharSequence text) {
        Button v = (Button) findViewById(R.id.btn_titlebar_right);
        if (v != null) {
            if (text == null || text.length() <= 0) {
                v.setVisibility(4);
                return;
            }
            v.setVisibility(0);
            v.setText(text);
            v.setOnClickListener(this.mRightButtonCL);
        }
    }

    protected void onTitleClick() {
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper; message 1
     * carries the target view type in arg1.
     */
    private Handler mMsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BaseViewController.this._changeCViewTo(msg.arg1);
                    return;
                default:
                    return;
            }
        }
    };
}
