/*
 * Callback the game registers through Operate.setOperateGame so it can be told when the recharge
 * screen closes.
 */
package wxd.util;

/** 充值界面关闭时通知游戏 */
public interface OperateGame {
	void payFinish(String info);
}
