// Stand-in for DU's game events: the exit prompt, confirmed at once, and the more-games wall, logged.
package com.duapps.ad;

public class GameEvent {
	public static void onExitGame(android.app.Activity activity) {
		android.util.Log.i("GameEvent", "exit prompt: confirmed");
		activity.finish();
	}

	public static void onEnterMoreGames(android.content.Context context) {
		android.util.Log.i("GameEvent", "more games wall opened");
	}
}
