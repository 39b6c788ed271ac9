/*
 * Opens and closes the app's dialogs from one place, keeping one static reference per dialog kind.
 * A show method dismisses the dialog held for its kind, builds a new one with the given Context,
 * sets whether back and outside touches close it, and shows it; the matching dismiss method closes
 * it and clears the field. A dialog the user closes on their own stays referenced until the next
 * show or dismiss call for its kind. Server error dialogs differ: a serious one survives a normal
 * error, and dismiss listeners clear the field only for the current instance.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.bridedex.tingba.dialog.ConfirmDialog;
import com.bridedex.tingba.dialog.ExchangeConfirmDialog;
import com.bridedex.tingba.dialog.ExchangeSuccessDialog;
import com.bridedex.tingba.dialog.GiveUpOrderDialog;
import com.bridedex.tingba.dialog.GroupSnDialog;
import com.bridedex.tingba.dialog.LoadingDialog;
import com.bridedex.tingba.dialog.OpenGpsDialog;
import com.bridedex.tingba.dialog.OrderNotSettledDialog;
import com.bridedex.tingba.dialog.OrderSettleCostDialog;
import com.bridedex.tingba.dialog.OrderTypeSelDialog;
import com.bridedex.tingba.dialog.RegisterSuccessDialog;
import com.bridedex.tingba.dialog.RetOrderSuccessDialog;
import com.bridedex.tingba.dialog.ServerErrorDialog;
import com.bridedex.tingba.dialog.ShowMsgDialog;
import com.bridedex.tingba.dialog.UpdateVersionDialog;
import com.bridedex.tingba.dialog.VersionIsNewDialog;

public class DialogUtils {
	public static final String TAG = "DialogUtils";

	/**
	 * Each field holds the most recently shown dialog of its kind, or null once dismissed through
	 * this class; being static, they are shared by every caller.
	 */
	private static LoadingDialog loadingDialog;
	private static VersionIsNewDialog newVerDialog;
	private static OpenGpsDialog openGpsDialog;
	private static RegisterSuccessDialog regSuccDialog;
	private static UpdateVersionDialog updateVerDialog;
	private static ExchangeConfirmDialog exchangeConfirmDialog;
	private static ExchangeSuccessDialog exchangeSuccessDialog;
	private static RetOrderSuccessDialog retOrderSuccessDialog;
	private static GroupSnDialog groupSnDialog;
	private static GiveUpOrderDialog giveUpOrderDialog;
	private static ConfirmDialog confirmDialog;
	private static ServerErrorDialog serverErrorDialog;
	private static OrderNotSettledDialog orderNotSettledDialog;
	private static OrderSettleCostDialog orderSettleCostDialog;
	private static ShowMsgDialog showMsgDialog;
	private static OrderTypeSelDialog orderTypeSelDialog;
	
	/**
	 * Replaces any held loading dialog with a new one that back or outside touch can close.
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
	 * Same as the one-argument form, but a non-null, non-empty loadingType becomes the dialog
	 * title; otherwise LoadingDialog keeps its own title.
	 */
	public static void showLoadingDialog(Context context, String loadingType) {
		if (loadingDialog != null) {
			dismissLoadingDialog();
		}
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setCancelable(true);
		if (loadingType != null && !("".equals(loadingType))) {
			loadingDialog.setTitle(loadingType);
		}
		loadingDialog.show();
	}
	
	/**
	 * Does nothing when no loading dialog is held; clearing the field makes the next dismiss call
	 * a no-op.
	 */
	public static void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Neither back nor outside touch closes this dialog, so it stays until closed from code, e.g.
	 * by dismissRegisterSuccessDialog.
	 */
	public static void showRegisterSuccessDialog(Context context, int registeredNumber) {
		if (regSuccDialog != null) {
			dismissRegisterSuccessDialog();
		}
		regSuccDialog = new RegisterSuccessDialog(context, registeredNumber);
		regSuccDialog.setCanceledOnTouchOutside(false);
		regSuccDialog.setCancelable(false);
		regSuccDialog.show();
	}
	
	public static void dismissRegisterSuccessDialog() {
		if (regSuccDialog != null) {
			regSuccDialog.dismiss();
			regSuccDialog = null;
		}
	}
	
	/**
	 * Delegates with null HTML, so the dialog's content text is left as the constructor set it.
	 */
	public static void showUpdateVersionDialog(Context context, boolean force, UpdateVersionDialog.UpdateVersionCallback cb) {
		showUpdateVersionDialog(context, force, null, cb);
	}
	
	/**
	 * force decides cancelability: true makes the dialog ignore back and outside touches so only
	 * code can close it, false lets the user close it either way. force is also passed to the
	 * dialog's constructor.
	 */
	public static void showUpdateVersionDialog(Context context, boolean force, final String htmlString, 
			UpdateVersionDialog.UpdateVersionCallback cb) {
		if (updateVerDialog != null) {
			dismissUpdateVersionDialog();
		}
		
		updateVerDialog = new UpdateVersionDialog(context, force, cb);
		// Content is replaced only when AppUtils.isEmpty reports htmlString as non-empty.
		if (!AppUtils.isEmpty(htmlString)) {
			updateVerDialog.setContent(htmlString);
		}
		if (force) {
			updateVerDialog.setCanceledOnTouchOutside(false);
			updateVerDialog.setCancelable(false);
		} else {
			updateVerDialog.setCanceledOnTouchOutside(true);
			updateVerDialog.setCancelable(true);
		}
		updateVerDialog.show();
	}
	
	public static void dismissUpdateVersionDialog() {
		if (updateVerDialog != null) {
			updateVerDialog.dismiss();
			updateVerDialog = null;
		}
	}
	
	/**
	 * Closable by back or outside touch and takes no callback.
	 */
	public static void showVersionIsNewDialog(Context context) {
		if (newVerDialog != null) {
			dismissVersionIsNewDialog();
		}
		newVerDialog = new VersionIsNewDialog(context);
		newVerDialog.setCanceledOnTouchOutside(true);
		newVerDialog.setCancelable(true);
		newVerDialog.show();
	}
	
	public static void dismissVersionIsNewDialog() {
		if (newVerDialog != null) {
			newVerDialog.dismiss();
			newVerDialog = null;
		}
	}
	
	/**
	 * cb is handed to the dialog's constructor; this class never calls it.
	 */
	public static void showOpenGpsDialog(Context context, OpenGpsDialog.OpenGpsListener cb) {
		if (openGpsDialog != null) {
			dismissOpenGpsDialog();
		}
		openGpsDialog = new OpenGpsDialog(context, cb);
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
	 * Replaces any held exchange confirmation; back and outside touch close it.
	 */
	public static void showExchangeConfirmDialog(Context context, ExchangeConfirmDialog.ExchangeConfirmCallback cb) {
		if (exchangeConfirmDialog != null) {
			dismissExchangeConfirmDialog();
		}
		exchangeConfirmDialog = new ExchangeConfirmDialog(context, cb);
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
	
	/**
	 * No callback is passed; the user closes it with back or an outside touch.
	 */
	public static void showExchangeSuccessDialog(Context context) {
		if (exchangeSuccessDialog != null) {
			dismissExchangeSuccessDialog();
		}
		exchangeSuccessDialog = new ExchangeSuccessDialog(context);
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
	 * cb goes to the dialog's constructor; the dialog is closable by back or outside touch.
	 */
	public static void showRetOrderSuccessDialog(Context context, RetOrderSuccessDialog.RetOrderSuccessCallback cb) {
		if (retOrderSuccessDialog != null) {
			dismissRetOrderSuccessDialog();
		}
		retOrderSuccessDialog = new RetOrderSuccessDialog(context, cb);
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
	 * groupSn and cb are passed to the dialog's constructor unchanged.
	 */
	public static void showGroupSnDialog(Context context, int groupSn, GroupSnDialog.GroupSnCallBack cb) {
		if (groupSnDialog != null) {
			dismissGroupSnDialog();
		}
		groupSnDialog = new GroupSnDialog(context, groupSn, cb);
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
	 * title and cb are passed to the constructor; back and outside touch close the dialog.
	 */
	public static void showGiveUpOrderDialog(Context context, String title, GiveUpOrderDialog.GiveUpOrderListener cb) {
		if (giveUpOrderDialog != null) {
			dismissGiveUpOrderDialog();
		}
		giveUpOrderDialog = new GiveUpOrderDialog(context, title, cb);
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
	 * The confirm overloads differ only in which texts they set and which constructor they use;
	 * all share confirmDialog, so opening one closes any other, and none can be closed by back or
	 * outside touch. This one takes content as a resource id handed to setContentText.
	 */
	public static void showConfirmDialogDialog(Context context, ConfirmDialog.ConfirmListener cb, 
			int contentTxtId) {
		if (confirmDialog != null) {
			dismissConfirmDialog();
		}
		
		confirmDialog = new ConfirmDialog(context, cb);
		confirmDialog.setContentText(contentTxtId);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
	
	/**
	 * Same as the resource-id form but with the content given as a string.
	 */
	public static void showConfirmDialogDialog(Context context, ConfirmDialog.ConfirmListener cb, 
			String contentTxt) {
		if (confirmDialog != null) {
			dismissConfirmDialog();
		}
		
		confirmDialog = new ConfirmDialog(context, cb);
		confirmDialog.setContentText(contentTxt);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
	
	public static void showConfirmDialogDialog(Context context, ConfirmDialog.ConfirmListener cb, 
			String titleTxt, String contentTxt) {
		if (confirmDialog != null) {
			dismissConfirmDialog();
		}
		
		// Content is set before the title; this form uses the two-argument constructor, so
		// ConfirmDialog keeps its default button texts.
		confirmDialog = new ConfirmDialog(context, cb);
		confirmDialog.setContentText(contentTxt);
		confirmDialog.setTitleText(titleTxt);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
	
	public static void showConfirmDialogDialog(Context context, ConfirmDialog.ConfirmListener cb, 
			String contentText, String noString, String okString) {
		if (confirmDialog != null) {
			dismissConfirmDialog();
		}
		
		// noString and okString go to the four-argument constructor; no title is set, so
		// ConfirmDialog keeps its own.
		confirmDialog = new ConfirmDialog(context, cb, noString, okString);
		confirmDialog.setContentText(contentText);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
	
	public static void showConfirmDialogDialog(Context context, ConfirmDialog.ConfirmListener cb, 
			String titleTxt, String contentText, String noString, String okString) {
		if (confirmDialog != null) {
			dismissConfirmDialog();
		}
		
		// Combines the title form with the custom button texts of the four-argument constructor.
		confirmDialog = new ConfirmDialog(context, cb, noString, okString);
		confirmDialog.setContentText(contentText);
		confirmDialog.setTitleText(titleTxt);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
	
	public static void dismissConfirmDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	/**
	 * Shows a user-closable error dialog. A held dialog is dismissed only while it is showing and
	 * not serious (level other than 1); a showing serious dialog stays on screen and the field is
	 * simply pointed at the new dialog, so both can be visible.
	 */
	public static void showServerErrorDialog(Context context, final ServerErrorDialog.ServerErrorCallback cb, 
			String title, String content) {
		// a showing dialog of serious level (1) is not dismissed
		if (serverErrorDialog != null && serverErrorDialog.isShowing() && (serverErrorDialog.getServerErrorLevel() != 1)) {
			dismissServerErrorDialog();
		}
		
		serverErrorDialog = new ServerErrorDialog(context, cb);
		serverErrorDialog.setContentText(content);
		serverErrorDialog.setTitleText(title);
		serverErrorDialog.setCanceledOnTouchOutside(true);
		serverErrorDialog.setCancelable(true);
		serverErrorDialog.show();
		// The listener clears the field only if it still refers to this dialog, so an older dialog
		// closing later, such as a kept serious one, does not drop the reference to a newer one.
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
	 * Serious variant: replaces any held error dialog, marks the new one with level 1 so
	 * showServerErrorDialog will leave it showing, and blocks back and outside touches.
	 */
	public static void showServerErrorDialog4Serious(Context context, final ServerErrorDialog.ServerErrorCallback cb, 
			String title, String content) {
		if (serverErrorDialog != null) {
			dismissServerErrorDialog();
		}
		
		serverErrorDialog = new ServerErrorDialog(context, cb);
		serverErrorDialog.setServerErrorLevel(1);
		serverErrorDialog.setContentText(content);
		serverErrorDialog.setTitleText(title);
		serverErrorDialog.setCanceledOnTouchOutside(false);
		serverErrorDialog.setCancelable(false);
		serverErrorDialog.show();
		// Same identity check as in showServerErrorDialog, so a replaced dialog's late dismissal
		// leaves the new reference in place.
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
	 * The dialog's dismiss listener runs after this call through the dialog's handler, by which
	 * time the field may already hold a replacement from showServerErrorDialog4Serious; the
	 * identity check there keeps that replacement.
	 */
	public static void dismissServerErrorDialog() {
		if (serverErrorDialog != null) {
			serverErrorDialog.dismiss();
			serverErrorDialog = null;
		}
	}
	
	/**
	 * cb goes to the constructor; back and outside touch close the dialog.
	 */
	public static void showOrderNotSettledDialog(Context context, OrderNotSettledDialog.OrderNotSettledListener cb) {
		if (orderNotSettledDialog != null) {
			dismissOrderNotSettledDialog();
		}
		
		orderNotSettledDialog = new OrderNotSettledDialog(context, cb);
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
	 * The three amounts and cb are passed to the dialog's constructor unchanged; back and outside
	 * touch close it.
	 */
	public static void showOrderSettledCostDialog(Context context, OrderSettleCostDialog.OrderSettledCostCallBack cb, 
			double settleCost, double transCost, double transRate) {
		if (orderSettleCostDialog != null) {
			dismissOrderSettledCostDialog();
		}
		
		orderSettleCostDialog = new OrderSettleCostDialog(context, cb, settleCost, transCost, transRate);
		orderSettleCostDialog.setCanceledOnTouchOutside(true);
		orderSettleCostDialog.setCancelable(true);
		orderSettleCostDialog.show();
	}
	
	public static void dismissOrderSettledCostDialog() {
		if (orderSettleCostDialog != null) {
			orderSettleCostDialog.dismiss();
			orderSettleCostDialog = null;
		}
	}
	
	/**
	 * title, msg and button are passed to the constructor as given, without checks for null or
	 * empty.
	 */
	public static void showMsgDialog(Context context, ShowMsgDialog.ShowMsgDialogCallBack cb, 
			String title, String msg, String button) {
		if (showMsgDialog != null) {
			dismissMsgDialog();
		}
		
		showMsgDialog = new ShowMsgDialog(context, cb, title, msg, button);
		showMsgDialog.setCanceledOnTouchOutside(true);
		showMsgDialog.setCancelable(true);
		showMsgDialog.show();
	}
	
	public static void dismissMsgDialog() {
		if (showMsgDialog != null) {
			showMsgDialog.dismiss();
			showMsgDialog = null;
		}
	}
	
	/**
	 * The only show method here that registers its dismiss listener before calling show().
	 */
	public static void showOrderTypeDialog(Context context, OrderTypeSelDialog.OrderTypeDialogCallBack cb) {
		if (orderTypeSelDialog != null) {
			dismissOrderTypeDialog();
		}
		
		orderTypeSelDialog = new OrderTypeSelDialog(context, cb);
		orderTypeSelDialog.setCanceledOnTouchOutside(true);
		orderTypeSelDialog.setCancelable(true);
		// On dismissal the listener also cancels the dialog; unlike the server error listeners it
		// leaves orderTypeSelDialog set, so the field is cleared only by dismissOrderTypeDialog or
		// replaced by the next show.
		orderTypeSelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		orderTypeSelDialog.show();
	}
	
	/**
	 * Also reached from showOrderTypeDialog when a previous selection dialog is still held.
	 */
	public static void dismissOrderTypeDialog() {
		if (orderTypeSelDialog != null) {
			orderTypeSelDialog.dismiss();
			orderTypeSelDialog = null;
		}
	}
}
