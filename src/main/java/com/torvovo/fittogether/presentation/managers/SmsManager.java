/*
 * Opens a messaging app with a draft to one number. The number is appended to an sms: URI and the
 * body goes in the sms_body extra of an ACTION_VIEW intent; nothing is sent by this code itself.
 */
package com.torvovo.fittogether.presentation.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsManager 
{
	private Context mContext;
	private String SMS_BODY = "sms_body";
	private String SMS_TO = "sms:";
	private String smsToNumber = "";
	private String	smsBody = "";
	
	public SmsManager(Context context, String mToNum, String mBody) 
	{
		mContext = context;
		smsToNumber = mToNum;
		smsBody = mBody;
	}
	
	public void composeSMS()
	{
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.setData(Uri.parse(SMS_TO + smsToNumber));
		sendIntent.putExtra(SMS_BODY, smsBody);
		mContext.startActivity(sendIntent);
	}
}
