/*
 * Static helpers that build and show light Holo alert dialogs with a message, an optional title
 * and one or two buttons. Every public method goes through buildDialog, then creates the dialog
 * and shows it straight away.
 */
package com.talteza.chebao.customer.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogs {
    /**
     * The message is always set. A null title leaves the dialog without a title.
     */
    private static AlertDialog.Builder buildDialog(Context context, CharSequence title, CharSequence message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message);
        if (title != null) builder.setTitle(title);
        return builder;
    }
	/**
	 * Resolves the four string resource ids with getText, then delegates to showTwoButtonDialog.
	 */
	public static void showTwoButtonDialogByRes(Context context,int title,int msg,int confirm,DialogInterface.OnClickListener confirmListener,int cancel,DialogInterface.OnClickListener cancelListener){
		showTwoButtonDialog(context, context.getText(title), context.getText(msg), context.getText(confirm), confirmListener, context.getText(cancel), cancelListener);
		}
    /**
     * Shows a single positive button. The callback receives the standard DialogInterface click
     * arguments.
     */
    public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence buttonTitle, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = buildDialog(context, title, message);
        builder.setPositiveButton(buttonTitle, callback);
        builder.create().show();
    }

    /**
     * confirm labels the positive button and cancel the negative one. Both buttons dismiss the
     * dialog when clicked.
     */
    public static void showTwoButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence confirm, DialogInterface.OnClickListener confirmListener, CharSequence cancel, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = buildDialog(context, title, message);
        builder.setPositiveButton(confirm, confirmListener);
        builder.setNegativeButton(cancel, cancelListener);
        builder.create().show();
    }
}
