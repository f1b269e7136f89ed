// Stand-in for the palmtrends library's Utils: a toast from any thread, and one progress dialog at a time.
package com.palmtrends.loadimage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.palmtrends.app.ShareApplication;

public class Utils {
	private static ProgressDialog dialog;

	public static void showToast(final String text) {
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(ShareApplication.share, text, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static void showProcessDialog(Context context, String message) {
		dismissProcessDialog();
		dialog = ProgressDialog.show(context, null, message);
	}

	public static void dismissProcessDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
