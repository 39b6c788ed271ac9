/*
 * Keeps at most one referenced instance of each dialog kind in a private static slot, with a show
 * and a dismiss method per kind. A show method dismisses what its slot holds, builds a new dialog
 * on the given Context, sets whether back presses and outside touches may close it, shows it and
 * stores it. Dismiss methods close the stored dialog and null the slot, so extra calls do nothing.
 * A dialog the user closes stays in its slot until that kind's next show or dismiss call. Only the
 * server error slot clears itself, and its non-serious path may leave a serious dialog on screen.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.bridedex.tingba.dialog.ConfirmDialog;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.dialog.ExchangeConfirmDialog;
import com.bridedex.tingba.dialog.ExchangeSuccessDialog;
import com.bridedex.tingba.dialog.GiveUpOrderDialog;
import com.bridedex.tingba.dialog.LoadingDialog;
import com.bridedex.tingba.dialog.MoneyDetailDialog;
import com.bridedex.tingba.dialog.OpenGpsDialog;
import com.bridedex.tingba.dialog.OpenReserveOrderDialog;
import com.bridedex.tingba.dialog.OrderCancelDialog;
import com.bridedex.tingba.dialog.OrderNotSettledDialog;
import com.bridedex.tingba.dialog.OrderSettledDialog;
import com.bridedex.tingba.dialog.OrderStatusDialog;
import com.bridedex.tingba.dialog.OrderTypeDialog;
import com.bridedex.tingba.dialog.RegisterSuccessDialog;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.dialog.ServerErrorDialog;
import com.bridedex.tingba.dialog.UpdateVersionDialog;
import com.bridedex.tingba.dialog.UpdateVersionNotNewDialog;

public class DialogManager {

    /**
     * Each slot holds the last dialog of its kind shown through this class, or null once its
     * dismiss method has run. Android needs dialogs shown and dismissed on the main thread, and
     * these slots have no locking.
     */
    private static LoadingDialog loadingDialog = null;

    private static RegisterSuccessDialog registerSuccessDialog = null;

    private static UpdateVersionDialog updateVersionDialog = null;
    private static UpdateVersionNotNewDialog versionIsNewDialog = null;

    private static OpenGpsDialog openGpsDialog = null;

    private static ExchangeConfirmDialog exchangeConfirmDialog = null;
    private static ExchangeSuccessDialog exchangeSuccessDialog = null;
    private static RetOrderSuccessDialog retOrderSuccessDialog = null;

    private static OrderStatusDialog groupSnDialog = null;
    private static GiveUpOrderDialog giveUpOrderDialog = null;

    private static ConfirmDialog confirmDialog = null;

    private static ServerErrorDialog serverErrorDialog = null;

    private static OrderNotSettledDialog orderNotSettledDialog = null;
    private static OrderSettledDialog orderSettledCostDialog = null;
    private static MoneyDetailDialog moneyDetailDialog = null;
    private static OrderCancelDialog orderCancelDialog = null;



    private static  ConfirmDialog2 msgDialog = null;

    private static OrderTypeDialog orderTypeDialog = null;
    private static OpenReserveOrderDialog openReserveOrderDialog = null;

    /**
     * Any loading dialog already held is dismissed first, so repeated calls leave one loading
     * dialog rather than a stack. Back or an outside touch can close this one, but that leaves the
     * slot set until dismissLoadingDialog runs.
     */
    public static void showLoadingDialog(Context context) {
        if (loadingDialog != null) {
            dismissLoadingDialog();
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Same steps as the one-argument version, with an optional title applied before show().
     */
    public static void showLoadingDialog(Context context, String title) {
        if (loadingDialog != null) {
            dismissLoadingDialog();
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);

        // Null and "" both skip setTitle, so the dialog keeps whatever title it was built with.
        if (title != null && !"".equals(title)) {
            loadingDialog.setTitle(title);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the slot is empty. It nulls the slot after dismiss so a later show builds
     * a fresh dialog instead of reusing a closed one.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;

        }
    }

    /**
     * Back presses and outside touches are disabled, so this dialog closes only through
     * dismissRegisterSuccessDialog or code inside the dialog itself. vipLoginFee goes to its
     * constructor unchanged.
     */
    public static void showRegisterSuccessDialog(Context context, int vipLoginFee) {
        if (registerSuccessDialog != null) {
            dismissRegisterSuccessDialog();
        }
        registerSuccessDialog = new RegisterSuccessDialog(context, vipLoginFee);
        registerSuccessDialog.setCanceledOnTouchOutside(false);
        registerSuccessDialog.setCancelable(false);
        registerSuccessDialog.show();
    }

    public static void dismissRegisterSuccessDialog() {
        if (registerSuccessDialog != null) {
            registerSuccessDialog.dismiss();
            registerSuccessDialog = null;
        }
    }

    /**
     * Delegates with a null info, so the four-argument method skips setContent when
     * StringUtils.isEmpty treats null as empty.
     */
    public static void showUpdateVersionDialog(Context pContext, boolean isConstraint, UpdateVersionDialog.UpdateVersionCallback callback) {
        showUpdateVersionDialog(pContext, isConstraint, null, callback);
    }

    public static void showUpdateVersionDialog(Context pContext, boolean isConstraint, String info, UpdateVersionDialog.UpdateVersionCallback callback) {
        if (updateVersionDialog != null) {
            dismissUpdateVersionDialog();
        }

        updateVersionDialog = new UpdateVersionDialog(pContext,isConstraint, callback);

        // Content is replaced only for a non-empty info string; otherwise the dialog keeps what it
        // was constructed with.
        if (!StringUtils.isEmpty(info))
            updateVersionDialog.setContent(info);

        // A forced update (isConstraint true) turns off both back and outside-touch closing, so
        // the prompt can't be waved away; a non-forced one closes either way. The same flag also
        // reaches the constructor.
        if(isConstraint){
            updateVersionDialog.setCanceledOnTouchOutside(false);
            updateVersionDialog.setCancelable(false);
        }else{
            updateVersionDialog.setCanceledOnTouchOutside(true);
            updateVersionDialog.setCancelable(true);
        }
        updateVersionDialog.show();
    }

    public static void dismissUpdateVersionDialog() {
        if (updateVersionDialog != null) {
            updateVersionDialog.dismiss();
            updateVersionDialog = null;
        }
    }

    /**
     * Replaces any held instance and shows a dialog that back or an outside touch can close.
     */
    public static void showVersionIsNewDialog(Context pContext) {
        if (versionIsNewDialog != null) {
            dismissVersionIsNewDialog();
        }

        versionIsNewDialog = new UpdateVersionNotNewDialog(pContext);

        versionIsNewDialog.setCanceledOnTouchOutside(true);
        versionIsNewDialog.setCancelable(true);

        versionIsNewDialog.show();
    }

    public static void dismissVersionIsNewDialog() {
        if (versionIsNewDialog != null) {
            versionIsNewDialog.dismiss();
            versionIsNewDialog = null;
        }
    }

    /**
     * The listener goes straight to the dialog's constructor; this class never calls it itself.
     */
    public static void showOpenGpsDialog(Context pContext, OpenGpsDialog.OpenGpsListener listener) {
        if (openGpsDialog != null) {
            dismissOpenGpsDialog();
        }

        openGpsDialog = new OpenGpsDialog(pContext, listener);

        openGpsDialog.setCanceledOnTouchOutside(true);
        openGpsDialog.setCancelable(true);

        openGpsDialog.show();
    }

    public static void dismissOpenGpsDialog() {
        if (openGpsDialog != null) {
            openGpsDialog.dismiss();
            openGpsDialog = null;
        }
    }

    /**
     * The callback is handed to the dialog and not stored here. A second call replaces the dialog
     * along with its callback.
     */
    public static void showExchangeConfirmDialog(Context pContext, ExchangeConfirmDialog.ExchangeConfirmCallback clickCallBack) {
        if (exchangeConfirmDialog != null) {
            dismissExchangeConfirmDialog();
        }

        exchangeConfirmDialog = new ExchangeConfirmDialog(pContext, clickCallBack);

        exchangeConfirmDialog.setCanceledOnTouchOutside(true);
        exchangeConfirmDialog.setCancelable(true);

        exchangeConfirmDialog.show();
    }

    public static void dismissExchangeConfirmDialog() {
        if (exchangeConfirmDialog != null) {
            exchangeConfirmDialog.dismiss();
            exchangeConfirmDialog = null;
        }
    }

    public static void showExchangeSuccessDialog(Context pContext) {
        if (exchangeSuccessDialog != null) {
            dismissExchangeSuccessDialog();
        }

        exchangeSuccessDialog = new ExchangeSuccessDialog(pContext);

        exchangeSuccessDialog.setCanceledOnTouchOutside(true);
        exchangeSuccessDialog.setCancelable(true);

        exchangeSuccessDialog.show();
    }

    public static void dismissExchangeSuccessDialog() {
        if (exchangeSuccessDialog != null) {
            exchangeSuccessDialog.dismiss();
            exchangeSuccessDialog = null;
        }
    }

    /**
     * Same replace-then-show steps as the other closable dialogs; the callback lives only inside
     * the dialog.
     */
    public static void showRetOrderSuccessDialog(Context pContext, RetOrderSuccessDialog.RetOrderSuccessCallback clickCallBack) {
        if (retOrderSuccessDialog != null) {
            dismissRetOrderSuccessDialog();
        }

        retOrderSuccessDialog = new RetOrderSuccessDialog(pContext, clickCallBack);

        retOrderSuccessDialog.setCanceledOnTouchOutside(true);
        retOrderSuccessDialog.setCancelable(true);

        retOrderSuccessDialog.show();
    }

    public static void dismissRetOrderSuccessDialog() {
        if (retOrderSuccessDialog != null) {
            retOrderSuccessDialog.dismiss();
            retOrderSuccessDialog = null;
        }
    }

    /**
     * The OrderStatusDialog is held in the groupSnDialog slot and closed by dismissGroupSnDialog.
     * stopTime is passed to its constructor unchanged.
     */
    public static void showGroupSnDialog(Context pContext, int stopTime,OrderStatusDialog.OrderStatusListener clickCallBack) {
        if (groupSnDialog != null) {
            dismissGroupSnDialog();
        }

        groupSnDialog = new OrderStatusDialog(pContext, stopTime,clickCallBack);

        groupSnDialog.setCanceledOnTouchOutside(true);
        groupSnDialog.setCancelable(true);

        groupSnDialog.show();
    }

    public static void dismissGroupSnDialog() {
        if (groupSnDialog != null) {
            groupSnDialog.dismiss();
            groupSnDialog = null;
        }
    }

    /**
     * order_name and the listener go unchanged to the GiveUpOrderDialog constructor.
     */
    public static void showGiveUpOrderDialog(Context pContext, String order_name,GiveUpOrderDialog.GiveUpOrderListener clickCallBack) {
        if (giveUpOrderDialog != null) {
            dismissGiveUpOrderDialog();
        }

        giveUpOrderDialog = new GiveUpOrderDialog(pContext, order_name,clickCallBack);

        giveUpOrderDialog.setCanceledOnTouchOutside(true);
        giveUpOrderDialog.setCancelable(true);

        giveUpOrderDialog.show();
    }

    public static void dismissGiveUpOrderDialog() {
        if (giveUpOrderDialog != null) {
            giveUpOrderDialog.dismiss();
            giveUpOrderDialog = null;
        }
    }

    /**
     * All five confirm overloads share the confirmDialog slot, so any of them replaces a dialog
     * opened by another. Each one disables back and outside-touch closing. This one passes the int
     * id to setContentText.
     */
    public static void showConfirmDialogDialog(Context pContext,ConfirmDialog.ConfirmListener clickCallBack,int id) {
        if (confirmDialog != null) {
            dismissConfirmDialog();
        }

        confirmDialog = new ConfirmDialog(pContext, clickCallBack);
        confirmDialog.setContentText(id);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Takes the content as a String instead of an int; otherwise identical.
     */
    public static void showConfirmDialogDialog(Context pContext,ConfirmDialog.ConfirmListener clickCallBack,String content) {
        if (confirmDialog != null) {
            dismissConfirmDialog();
        }

        confirmDialog = new ConfirmDialog(pContext, clickCallBack);
        confirmDialog.setContentText(content);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
    /**
     * Sets the content before the title, both through setters after construction.
     */
    public static void showConfirmDialogDialog(Context pContext,ConfirmDialog.ConfirmListener clickCallBack,String title,String content) {
        if (confirmDialog != null) {
            dismissConfirmDialog();
        }

        confirmDialog = new ConfirmDialog(pContext, clickCallBack);
        confirmDialog.setContentText(content);
        confirmDialog.setTitleText(title);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * left and right go to the four-argument constructor before any text is set. This variant
     * leaves the title as built.
     */
    public static void showConfirmDialogDialog(Context pContext,ConfirmDialog.ConfirmListener clickCallBack,String content,String left,String right) {
        if (confirmDialog != null) {
            dismissConfirmDialog();
        }

        confirmDialog = new ConfirmDialog(pContext, clickCallBack,left,right);
        confirmDialog.setContentText(content);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Combines the explicit title with the custom left and right strings.
     */
    public static void showConfirmDialogDialog(Context pContext,ConfirmDialog.ConfirmListener clickCallBack,String title,String content,String left,String right) {
        if (confirmDialog != null) {
            dismissConfirmDialog();
        }

        confirmDialog = new ConfirmDialog(pContext, clickCallBack,left,right);
        confirmDialog.setContentText(content);
        confirmDialog.setTitleText(title);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Closes whichever confirm overload was shown last.
     */
    public static void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Shows a closable server error dialog but never closes a serious one. The held dialog is
     * dismissed only when it is still showing and its level is not 1.
     */
    public static void showServerErrorDialog(Context pContext, ServerErrorDialog.ServerErrorCallback clickCallBack, String des, String content) {
        if (serverErrorDialog != null){
            if(serverErrorDialog.isShowing()){
                // level 1 marks a serious error dialog, which is not replaced here
                if(serverErrorDialog.getServerErrorLevel() != 1){
                    dismissServerErrorDialog();
                }
            }

        }

        // The slot is overwritten in every case, so when a level-1 dialog is on screen the new one
        // appears over it and the older one is no longer referenced. For example, with serious
        // dialog A showing, this call builds B, and A stays visible until closed from inside it.
        serverErrorDialog = new ServerErrorDialog(pContext, clickCallBack);
        serverErrorDialog.setContentText(content);
        serverErrorDialog.setTitleText(des);
        serverErrorDialog.setCanceledOnTouchOutside(true);
        serverErrorDialog.setCancelable(true);
        serverErrorDialog.show();

        // The identity check lets only the dialog currently in the slot clear it. When A from the
        // example above is later dismissed, serverErrorDialog is B, the comparison fails and B
        // stays referenced.
        serverErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (serverErrorDialog == dialog) {
                    serverErrorDialog = null;
                }
            }
        });
    }

    /**
     * Always dismisses any held server error dialog, serious or not, so a serious error replaces
     * even another serious one.
     */
    public static void showServerErrorDialog4Serious(Context pContext, ServerErrorDialog.ServerErrorCallback clickCallBack, String des, String content) {
        if (serverErrorDialog != null){
            dismissServerErrorDialog();
        }

        serverErrorDialog = new ServerErrorDialog(pContext, clickCallBack);
        // Level 1 is the mark the non-serious path checks before replacing a dialog. It is set
        // before show() so the mark is in place as soon as the dialog is visible.
        serverErrorDialog.setServerErrorLevel(1);
        serverErrorDialog.setContentText(content);
        serverErrorDialog.setTitleText(des);

        // Neither back nor an outside touch can close it, so it stays until dismiss is called.
        serverErrorDialog.setCanceledOnTouchOutside(false);
        serverErrorDialog.setCancelable(false);
        serverErrorDialog.show();

        // Same identity-checked cleanup as the non-serious path.
        serverErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (serverErrorDialog == dialog) {
                    serverErrorDialog = null;
                }
            }
        });
    }

    /**
     * Dialog.dismiss posts the dismiss callback, so the listener runs after this method. Its
     * identity check then finds null or a newer dialog and leaves the slot alone.
     */
    public static void dismissServerErrorDialog() {
        if (serverErrorDialog != null) {
            serverErrorDialog.dismiss();
            serverErrorDialog = null;
        }
    }

    /**
     * Replaces any held instance; the callback is handed to the dialog's constructor.
     */
    public static void showOrderNotSettledDialog(Context pContext, OrderNotSettledDialog.OrderNotSettledListener callBack) {
        if (orderNotSettledDialog != null) {
            dismissOrderNotSettledDialog();
        }
        orderNotSettledDialog = new OrderNotSettledDialog(pContext, callBack);
        orderNotSettledDialog.setCanceledOnTouchOutside(true);
        orderNotSettledDialog.setCancelable(true);
        orderNotSettledDialog.show();
    }

    public static void dismissOrderNotSettledDialog() {
        if (orderNotSettledDialog != null) {
            orderNotSettledDialog.dismiss();
            orderNotSettledDialog = null;
        }
    }

    /**
     * The stop time, in and out times, costs, refund and account number go straight to the
     * OrderSettledDialog constructor, with no formatting or checks here.
     */
    public static void showOrderSettledCostDialog(Context pContext, OrderSettledDialog.OrderSettledCallback clickCallBack,
                                                  int stopTime, String inTime, String outTime, double totalCost, double payCost, double carryCost,double refundPrice,String accountNumber) {

        if (orderSettledCostDialog != null) {
            dismissOrderSettledCostDialog();
        }
        orderSettledCostDialog = new OrderSettledDialog(pContext, clickCallBack, stopTime,inTime,outTime,totalCost,payCost,carryCost,refundPrice,accountNumber);
        orderSettledCostDialog.setCanceledOnTouchOutside(true);
        orderSettledCostDialog.setCancelable(true);

        orderSettledCostDialog.show();
    }

    public static void dismissOrderSettledCostDialog() {
        if (orderSettledCostDialog != null) {
            orderSettledCostDialog.dismiss();
            orderSettledCostDialog = null;
        }
    }


    /**
     * reserve_money and past_reserve_money go unchanged to MoneyDetailDialog.
     */
    public static void showMoneyDetailDialog(Context pContext,MoneyDetailDialog.MoneyDetailListener callBack,double reserve_money,double past_reserve_money) {
        if (moneyDetailDialog != null) {
            dismissMoneyDetailDialog();
        }
        moneyDetailDialog = new MoneyDetailDialog(pContext,callBack,reserve_money,past_reserve_money);
        moneyDetailDialog.setCanceledOnTouchOutside(true);
        moneyDetailDialog.setCancelable(true);
        moneyDetailDialog.show();
    }

    public static void dismissMoneyDetailDialog() {
        if (moneyDetailDialog != null) {
            moneyDetailDialog.dismiss();
            moneyDetailDialog = null;
        }
    }

    /**
     * All order values pass through unchanged; the dialog can be closed by back or an outside
     * touch.
     */
    public static void showOrderCancelDialog(Context pContext, OrderCancelDialog.OrderCancelListener callBack, String createTime, double reserveMoney, double pastReserveMoney, double refundMoney, String name) {

        if (orderCancelDialog != null) {
            dismissOrderCancelDialog();
        }
        orderCancelDialog = new OrderCancelDialog(pContext, callBack, createTime,reserveMoney,pastReserveMoney,refundMoney,name);
        orderCancelDialog.setCanceledOnTouchOutside(true);
        orderCancelDialog.setCancelable(true);

        orderCancelDialog.show();
    }

    public static void dismissOrderCancelDialog() {
        if (orderCancelDialog != null) {
            orderCancelDialog.dismiss();
            orderCancelDialog = null;
        }
    }

    /**
     * Shares the msgDialog slot with showMsgDialog2, so either one replaces a dialog opened by the
     * other. All five strings go to the ConfirmDialog2 constructor.
     */
    public static void showMsgDialog(Context pContext, ConfirmDialog2.ConfirmCallback callBack, String title, String contentHtml, String okString, String cancelString, String promptString) {

        if (msgDialog != null) {
            dismissMsgDialog();
        }

        msgDialog = new ConfirmDialog2(pContext, callBack, title, contentHtml , okString,  cancelString,  promptString);
        msgDialog.setCanceledOnTouchOutside(true);
        msgDialog.setCancelable(true);
        msgDialog.show();
    }


    /**
     * Differs from showMsgDialog only in the window type set below. That type needs the app to
     * hold the overlay (SYSTEM_ALERT_WINDOW) permission, and it is applied before show() adds the
     * window.
     */
    public static void showMsgDialog2(Context pContext, ConfirmDialog2.ConfirmCallback callBack, String title, String contentHtml, String okString, String cancelString, String promptString) {

        if (msgDialog != null) {
            dismissMsgDialog();
        }

        msgDialog = new ConfirmDialog2(pContext, callBack, title, contentHtml , okString,  cancelString,  promptString);

        // shown as a system alert window so it can appear outside an activity
        msgDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        msgDialog.setCanceledOnTouchOutside(true);
        msgDialog.setCancelable(true);

        msgDialog.show();
    }

    /**
     * Reports whether the slot is set, not whether the dialog is visible. A msgDialog closed by
     * back or an outside touch still returns true until dismissMsgDialog or the next show clears
     * it.
     */
    public static boolean msgDialogIsShow(){
        if(msgDialog == null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Closes whichever of the two msg variants was shown last.
     */
    public static void dismissMsgDialog() {
        if (msgDialog != null) {
            msgDialog.dismiss();
            msgDialog = null;
        }
    }

    /**
     * Unlike the other show methods, this one installs its dismiss listener before show(), and
     * that listener does not clear orderTypeDialog.
     */
    public static void showOrderTypeDialog(Context pContext, OrderTypeDialog.OrderTypeCallback callBack) {

        if (orderTypeDialog != null) {
            dismissOrderTypeDialog();
        }

        orderTypeDialog = new OrderTypeDialog(pContext, callBack);
        orderTypeDialog.setCanceledOnTouchOutside(true);
        orderTypeDialog.setCancelable(true);
        orderTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Calling cancel inside onDismiss runs the dialog's cancel handling on every
                // dismissal, including one made through dismissOrderTypeDialog. The dialog is
                // already dismissed by then, so no second dismissal takes effect.
                dialog .cancel();
            }
        });
        orderTypeDialog.show();
    }

    public static void dismissOrderTypeDialog() {
        if (orderTypeDialog != null) {
            orderTypeDialog.dismiss();
            orderTypeDialog = null;
        }
    }


    /**
     * The listener goes to the dialog's constructor; back or an outside touch can close it.
     */
    public static void showOpenReserveOrderDialog(Context pContext, OpenReserveOrderDialog.OpenReserveOrderListener listener) {
        if (openReserveOrderDialog != null) {
            dismissOpenReserveOrderDialog();
        }

        openReserveOrderDialog = new OpenReserveOrderDialog(pContext, listener);

        openReserveOrderDialog.setCanceledOnTouchOutside(true);
        openReserveOrderDialog.setCancelable(true);

        openReserveOrderDialog.show();
    }

    /**
     * Closes and forgets the held instance, if any.
     */
    public static void dismissOpenReserveOrderDialog() {
        if (openReserveOrderDialog != null) {
            openReserveOrderDialog.dismiss();
            openReserveOrderDialog = null;
        }
    }

}
