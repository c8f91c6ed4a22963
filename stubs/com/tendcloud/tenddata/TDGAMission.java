/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): it records missions
 * in TalkingDataGA.log.
 */
package com.tendcloud.tenddata;

public class TDGAMission {
	public static void onBegin(String missionId) {
		TalkingDataGA.log.add("onBegin:" + missionId);
	}

	public static void onCompleted(String missionId) {
		TalkingDataGA.log.add("onCompleted:" + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TalkingDataGA.log.add("onFailed:" + missionId + "," + cause);
	}
}
