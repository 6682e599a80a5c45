// Stand-in for Facebook's share dialog: a share is logged and reported as done.
package com.facebook.share.widget;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(android.app.Activity activity) {}

	public void registerCallback(com.facebook.CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	/**
	 * Always true, where Facebook's checks whether the share can be shown.
	 */
	public static boolean canShow(Class<?> contentType) { return true; }

	public void show(ShareLinkContent content) {
		android.util.Log.i("ShareDialog", "shared " + content.contentUrl);
		callback.onSuccess(new Sharer.Result());
	}
}
