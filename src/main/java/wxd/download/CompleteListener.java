package wxd.download;

/** 下载完成回调 */
public interface CompleteListener {
	/** result: 文件的总长度 */
	void isComplete(int result);
}
