/*
 * Makes an activity both the result listener and the error listener of its own network requests.
 * netReq sends a NetReq through NetG. A result arrives in onResponse and goes to onNetSuc or
 * onNetError depending on isSuc, while transport failures become an ErrorKind passed to
 * onNetConnectError. Subclasses override these hooks; the two entry points are final.
 */
package com.belvimex.tingche.base.ctl;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.belvimex.tingche.a.ErrorKind;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetErrorListener;
import com.bridedex.tingba.net.NetG;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetReq;
import com.bridedex.tingba.net.NetResult;

public abstract class BaseNetController extends BaseController implements NetErrorListener, Response.Listener<NetResult> {
    public final void onErrorResponseBase(VolleyError error) {
        onNetConnectError(new ErrorKind(error));
    }

    public final void onResponse(NetResult result) {
        if (result.isSuc()) {
            onNetSuc(result);
        } else {
            onNetError(result);
        }
    }

    protected void onNetSuc(NetResult result) {
    }

    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        // Codes -12, -10 and -9 show a server error dialog unless the activity is finishing; any
        // other code shows a failure toast with the server's message.
        switch (result.returnCode) {
            case -12:
            case -10:
            case -9:
                if (!isFinishing()) {
                    DialogManager.showServerErrorDialog(this, null, null, result.errorMessage);
                    return;
                }
                return;
            default:
                ToastUtils.showToast4Fail(getApplicationContext(), result.errorMessage);
                return;
        }
    }

    protected void onNetConnectError(ErrorKind error) {
        dismissLoadingDialog();
        // Only the no-connection kind shows a toast; timeouts and server errors just close the
        // dialog.
        if (error != null && error.getErrorType() == 3) {
            ToastUtils.showToast4NoConnection(this);
        }
    }

    protected final String netReq(NetParam param) {
        NetReq req = new NetReq(param, this, this);
        NetG.req(req);
        return req.getIdentifier();
    }
}
