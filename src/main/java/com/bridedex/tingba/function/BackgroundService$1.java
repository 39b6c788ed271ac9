package com.bridedex.tingba.function;

import android.content.Intent;

import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.net.rsp.NrHasReserveOrder;

/**
 * Both answers dismiss the message dialog first.
 */
class BackgroundService$1 implements ConfirmDialog2.ConfirmCallback {
    NrHasReserveOrder val$a;
    BackgroundService val$b;
    
    @Override
    public void onYes() {
        DialogManager.dismissMsgDialog();
        
        Intent it = new Intent(val$b.getApplicationContext(), UserOrderDetailActivity.class );
        // Required because the activity is started from the Application context rather than an
        // Activity.
        it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        it.putExtra( "to_image_view", true );
        // Opens the detail screen for this order number.
        it.putExtra( "order_no", val$a.getOrderNo() );
        val$b.getApplication().startActivity(it);
    }
    
    @Override
    public void onNo() {
        DialogManager.dismissMsgDialog();
    }
}
