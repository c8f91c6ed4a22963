/*
 * Receives payment results from Operate, and payFinish does nothing with them.
 */
package st.channel;

import wxd.util.OperateGame;

/**
 * 游戏调用 WXD 支付根接口
 * 
 */

public class MyPay implements OperateGame {

	@Override
	public void payFinish(String info) {

	}

}
