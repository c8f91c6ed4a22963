/*
 * Routes the game's analytics calls to the TalkingData game analytics SDK. Event and device calls
 * use the current activity STA.active as context, while mission, item and virtual-currency calls
 * forward their arguments unchanged. Account data goes to one static TDGAAccount that setAccount
 * creates and that the other account setters write to, so setAccount has to run before any of
 * them. Two static helpers log a free-text message event and a game-run step.
 */
package st.talkingdata;

import com.dralatec.analytics.AnalyticsClient;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAAccount.AccountType;
import com.tendcloud.tenddata.TDGAAccount.Gender;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import st.STA;

/**
 * talkingdata统计报表
 */
public class AndroidTalkingData extends AnalyticsClient {

	/**
	 * Maps the account type names that callers pass in to SDK enum values. The static block fills
	 * it once, and after that it is only read.
	 */
	private static HashMap AccountTypeMap = null;
	/**
	 * Shared by every instance, and null until setAccount runs.
	 */
	private static TDGAAccount account = null;
	
	static{
		AccountTypeMap = new HashMap();
		AccountTypeMap.put("ANONYMOUS", AccountType.ANONYMOUS);
		AccountTypeMap.put("REGISTERED", AccountType.REGISTERED);
		AccountTypeMap.put("SINA_WEIBO", AccountType.SINA_WEIBO);
		AccountTypeMap.put("QQ", AccountType.QQ);
		AccountTypeMap.put("QQ_WEIBO", AccountType.QQ_WEIBO);
		AccountTypeMap.put("ND91", AccountType.ND91);
		AccountTypeMap.put("TYPE1", AccountType.TYPE1);
		AccountTypeMap.put("TYPE2", AccountType.TYPE2);
		AccountTypeMap.put("TYPE3", AccountType.TYPE3);
		AccountTypeMap.put("TYPE4", AccountType.TYPE4);
		AccountTypeMap.put("TYPE5", AccountType.TYPE5);
		AccountTypeMap.put("TYPE6", AccountType.TYPE6);
		AccountTypeMap.put("TYPE7", AccountType.TYPE7);
		AccountTypeMap.put("TYPE8", AccountType.TYPE8);
		AccountTypeMap.put("TYPE9", AccountType.TYPE9);
		AccountTypeMap.put("TYPE10", AccountType.TYPE10);		
	}
	
	public AndroidTalkingData()
	{
	}
	
	public static void recordString(String msg)
	{
		// The message goes under the key "msg" in a one-entry map attached to a fixed event name.
		HashMap m = new HashMap();
		m.put("msg", msg);
		TalkingDataGA.onEvent(STA.active, "M4EVENT_USERMSG", m);
	}
	
	public static void setGameRunStep(int step)
	{
		// A step is recorded as a mission that begins and completes at once, so it counts as done
		// immediately. For example, step 3 produces the fixed prefix followed by 3 as the mission
		// name.
		String stepName = "游戏运行步骤:" + step;
		TDGAMission.onBegin(stepName);
		TDGAMission.onCompleted(stepName);
	}
	
	@Override
	public String getDeviceId() {
		return  TalkingDataGA.getDeviceId(STA.active);
	}

	@Override
	public void onBegin(String missionId) {
		TDGAMission.onBegin(missionId);
	}


	@Override
	public void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}

	@Override
	public void onChargeSuccess(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	@Override
	public void onCompleted(String missionId) {
		TDGAMission.onCompleted(missionId);
	}


	@Override
	public void onEvent(final String eventName, final Map map) {
			TalkingDataGA.onEvent(STA.active, eventName, map);
	}	

	@Override
	public void onFailed(String missionId, String cause) {
		TDGAMission.onFailed(missionId, cause);
	}


	@Override
	public void onPurchase(String item, int number, double price) {
		TDGAItem.onPurchase(item, number, price);
	}


	@Override
	public void onReward(double virtualCurrencyAmount, String reason) {
		TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);	
	}

	@Override
	public void onUse(String item, int number) {
		TDGAItem.onUse(item, number);
	}

	@Override
	public void setAccount(String accountId) {
		// Each call replaces the shared account, and later setters apply to the newest one.
		account = TDGAAccount.setAccount(accountId);
	}
	
	@Override
	public void setAccountName(String accountName) {
		account.setAccountName(accountName);
	}

	@Override
	public void setAccountType(String type) {
			// Unknown type names fall back to ANONYMOUS. HashMap allows a lookup with a null key,
			// so a null type takes this path too.
			if (AccountTypeMap.containsKey(type)) {
				account.setAccountType((AccountType) AccountTypeMap.get(type));
			} else {
				account.setAccountType(AccountType.ANONYMOUS);
			}
	}

	@Override
	public void setAge(int age) {
		account.setAge(age);
	}

	@Override
	public void setGameServer(String gameServer) {
		account.setGameServer(gameServer);
	}

	@Override
	public void setGender(String gender) {
			// Comparing from the literal side means a null gender gives UNKNOW rather than an
			// exception.
			if ("FEMALE".equals(gender)) {
				account.setGender(Gender.FEMALE);
			} else if ("MALE".equals(gender)) {
				account.setGender(Gender.MALE);
			} else {
				account.setGender(Gender.UNKNOW);
			}
	}

	@Override
	public void setLevel(int level) {
		account.setLevel(level);
	}	
}
