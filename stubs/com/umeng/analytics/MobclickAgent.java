// Stand-in for Umeng's analytics: nothing is reported.
package com.umeng.analytics;

public class MobclickAgent {
	public enum EScenarioType { E_UM_GAME }

	public static void setScenarioType(android.content.Context context, EScenarioType type) {}
}
