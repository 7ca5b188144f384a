package com.torvovo.fittogether.presentation.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Builds an e-mail intent and lets the user pick an app to send it with.
 */
public class EmailManager
{
	public static final String DEFAULT_EMAIL_SUBJECT = "Feedback";
	private Context mContext;
	private String mSubject;
	private String[] mToAddresses;
	private String[] mCcAddresses;
	private String[] mBccAddresses;
	private String mBody;
	private String mBodyHeader;
	private String mBodyFooter;
	private String mMimeType;
	private String MAIL_TO = "mailto:";

	/**
	 * Full form: header and footer are set, but the plain body stays null.
	 */
	public EmailManager(Context context, String mimeType, String subject, String bodyHeader,
						String bodyFooter, String[] toAddress, String[] ccAddress, String[] bccAddress) {
		mContext = context;
		mMimeType = mimeType;
		mSubject = subject;
		mToAddresses = toAddress;
		mBodyHeader = bodyHeader;
		mBodyFooter = bodyFooter;
		mCcAddresses = ccAddress;
		mBccAddresses = bccAddress;
	}

	/**
	 * Body-only form: header, footer, CC, BCC and MIME type stay null.
	 */
	public EmailManager(Context context, String subject, String[] toAddress, String mBody) {
		mContext = context;
		mSubject = subject;
		mToAddresses = toAddress;
		this.mBody = mBody;
	}

	/**
	 * Only recipients are set, so the subject falls back to DEFAULT_EMAIL_SUBJECT and the body
	 * text is empty.
	 */
	public EmailManager(Context context, String[] toAddress) {
		mContext = context;
		mToAddresses = toAddress;
	}

	/*Compose Email*/
	public void composeEmail() {

		// SENDTO with a "mailto:" URI limits the handlers to e-mail apps.
		final Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse(MAIL_TO));

		/*Set Subject to intent*/
		intent.putExtra(Intent.EXTRA_SUBJECT, mSubject == null ? DEFAULT_EMAIL_SUBJECT : mSubject);
		/*Set Subject to intent END*/


		/*Set To, CC and BCC addresses to intent*/
		if (mToAddresses != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, mToAddresses);
		}

		if (mCcAddresses != null) {
			intent.putExtra(Intent.EXTRA_CC, mCcAddresses);
		}

		if (mBccAddresses != null) {
			intent.putExtra(Intent.EXTRA_BCC, mBccAddresses);
		}
		/*Set To, CC and BCC addresses to intent END*/


		/*Set the mime intent*/
		if (mMimeType != null) {
			intent.setDataAndType(Uri.parse(MAIL_TO), mMimeType);
		}
		/*Set the mime intent  END*/


		/*Set body of the email*/
		final StringBuilder body = new StringBuilder();
		// No constructor sets both header/footer and body. Header "Hi" and footer "Bye" give
		// "Hi\n\n\n--Bye".
		if (mBodyHeader != null) {
			body.append(mBodyHeader).append("\n\n");
		}
		if (mBodyFooter != null) {
			body.append("\n--").append(mBodyFooter);
		}

		if (mBody != null) {
			body.append(mBody);
		}

		intent.putExtra(Intent.EXTRA_TEXT, body.toString());

		/*Set body of the email END*/

		/*Check is there any activity to receive the intent*/
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			final ArrayList<Uri> attachmentsList = new ArrayList<>();

			/* Add a parcelable list of uri's to intent */
			if (!attachmentsList.isEmpty()) {
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentsList);
			}
		}
		// The chooser is started whether or not a handler resolved above.
		mContext.startActivity(Intent.createChooser(intent, "Send Invite"));
	}
}
