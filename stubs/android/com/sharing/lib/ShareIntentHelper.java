package com.sharing.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Working replacement for the outside sharing library, which can't be had: written from the
 * app's calls, it sends the image with ACTION_SEND to an e-mail app (type 3), to any app through a
 * chooser (type 4) or to WhatsApp (type 5).
 */
public class ShareIntentHelper {

	private final Context context;
	private final String subject;
	private int shareType;
	private Uri imageUri;

	public ShareIntentHelper(Context context, String subject) {
		this.context = context;
		this.subject = subject;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (shareType == 3) {
			intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
		} else if (shareType == 5) {
			intent.setPackage("com.whatsapp");
		} else {
			intent = Intent.createChooser(intent, subject);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No app can share this", Toast.LENGTH_SHORT).show();
		}
	}
}
