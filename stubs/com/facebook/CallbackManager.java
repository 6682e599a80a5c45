// Stand-in for Facebook's callback manager: shares are answered at once, not here.
package com.facebook;

public class CallbackManager {
	public boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data) { return false; }

	public static class Factory {
		public static CallbackManager create() { return new CallbackManager(); }
	}
}
