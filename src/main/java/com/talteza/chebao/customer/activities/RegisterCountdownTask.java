/*
 * Runs one tick of the registration screen's resend countdown each time the timer fires, moving to
 * the UI thread because it edits views. While seconds remain it counts down and shows the label in
 * place of the unclickable send-code view; at zero it restores the send-code view and cancels the
 * timer.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

import com.talteza.chebao.customer.util.LogUtil;

import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask
{
	final RegisterActivity activity;

	RegisterCountdownTask(RegisterActivity activity)
	{
		this.activity = activity;
	}

	
	@Override
	public void run()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(activity.countdownRemaining <= 0)
				{
					activity.sendCodeView.setClickable(true);
					activity.countdownView.setVisibility(View.GONE);
					activity.sendCodeView.setVisibility(View.VISIBLE);
					activity.countdownTimer.cancel();
				}
				else
				{
					// Decremented before it is shown, so with 60 remaining this tick displays
					// "59秒后再次获取".
					--activity.countdownRemaining;
					activity.countdownView.setVisibility(View.VISIBLE);
					activity.sendCodeView.setVisibility(View.GONE);
					activity.countdownView.setText(String.valueOf(activity.countdownRemaining) + "秒后再次获取");
					activity.sendCodeView.setClickable(false);
					LogUtil.logInfo(RegisterActivity.TAG, "mNumber :" + activity.countdownRemaining, "");
				}
			}
		});
	}

}
