/*
 * Serializable bean for one game's load record: game id, path, version string, creation time, an
 * int update flag and a screen string. All members are plain get/set with no checks.
 */
package wxd.bean;

import java.io.Serializable;

public class LoadData implements Serializable {
	private static final long serialVersionUID = -2388899170008138245L;
	private int game_id;
	private String path;
	private String version;
	private int create_time;
	/**
	 * An int, not a boolean; the class gives its values no meaning.
	 */
	private int isUpdate;
	private String screen;

	public int getCreate_time() {
		return create_time;
	}

	public int getGame_id() {
		return game_id;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public String getPath() {
		return path;
	}

	public String getScreen() {
		return screen;
	}

	public String getVersion() {
		return version;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
