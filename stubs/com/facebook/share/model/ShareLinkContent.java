// Stand-in for Facebook's shared link.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	public Uri contentUrl;

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentUrl(Uri url) { content.contentUrl = url; return this; }
		/**
		 * Returns the same object on every build; Facebook's builder makes a new one.
		 */
		public ShareLinkContent build() { return content; }
	}
}
