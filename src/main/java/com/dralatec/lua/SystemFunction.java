/*
 * Exposes platform, sound, random-name and hashing services to Lua scripts under the table ST.
 * register builds one SystemFunction per Lua-visible name, each tagged with a numeric id, and
 * hands the list to LuaBinding.registerAll. When Lua calls a name, execute switches on that id to
 * a private handler. Each handler reads its arguments from the top of the Lua stack and returns
 * how many results it pushed, either 0 or 1.
 */
package com.dralatec.lua;

import com.dralatec.battle.SeededRandom;
import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;
import com.dralatec.pub.GameApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

import st.Sound;

public class SystemFunction extends JavaFunction {
	/**
	 * Returned as-is by GetPhoneInfo, GetPhoneVer and GetPhoneID; they stay empty strings unless
	 * assigned.
	 */
	public static String phoneInfo = "";
	public static String phoneVersion = "";
	public static String phoneId = "";

	/**
	 * Selects the handler in execute; the constructor sets it from the id chosen in register.
	 */
	private int functionId = 0;
	/**
	 * Name prefixes (type 0) and suffixes (type 1), loaded on the first GetRandomName and then
	 * reused by every instance.
	 */
	private static ArrayList nameList = null;
	private static ArrayList nameSuffixList = null;

	public SystemFunction(LuaState L, int fid) {
		super(L);
		this.functionId = fid;
	}

	// 设置窗口标题
	private int setWindowTitle() {
		String title = L.toString(-1);
		GameApp.platform.setTitle(title);
		return 0;
	}

	/**
	 * Static, so entries accumulate across every register call.
	 */
	public static ArrayList registry = new ArrayList();

	public static void register(LuaState L)
	{
		registry.add(new LuaBinding("SetWindowTitle", new SystemFunction(L, 1)));
		registry.add(new LuaBinding("ExitGame", new SystemFunction(L, 2)));
		registry.add(new LuaBinding("PlaySound", new SystemFunction(L, 3)));
		registry.add(new LuaBinding("PlayMusic", new SystemFunction(L, 4)));
		registry.add(new LuaBinding("GetMachineCode", new SystemFunction(L, 5)));
		registry.add(new LuaBinding("EncryptString", new SystemFunction(L, 6)));
		registry.add(new LuaBinding("DecryptString", new SystemFunction(L, 7)));
		registry.add(new LuaBinding("GetRandomName", new SystemFunction(L, 8)));
		registry.add(new LuaBinding("StopMusic", new SystemFunction(L, 9)));
		// Id 10 is not assigned; execute returns 0 for it and for any other unmapped id.
		registry.add(new LuaBinding("SetSoundEnable", new SystemFunction(L, 11)));
		registry.add(new LuaBinding("SetMusicEnable", new SystemFunction(L, 12)));
		registry.add(new LuaBinding("GetPhoneInfo", new SystemFunction(L, 13)));
		registry.add(new LuaBinding("GetPhoneVer", new SystemFunction(L, 14)));
		registry.add(new LuaBinding("GetPhoneID", new SystemFunction(L, 15)));
		registry.add(new LuaBinding("GetMD5Code", new SystemFunction(L, 16)));
		
		LuaBinding.registerAll(L, registry, "ST");
	}


	// 退出游戏
	private int exitGame() {
		GameApp.platform.Exit();
		return 0;
	}

	// 播放声音
	private int playSound() {
		String sound = L.toString(-1);
		Sound.playSound(Sound.getSoundIDByName(sound));
		return 0;
	}

	// 播放音乐
	private int playMusic() {
		// Lua arguments are (name, replace): the boolean is the last argument at -1, and the music
		// name sits beneath it at -2.
		boolean replacePlaying = L.toBoolean(-1);
		String music = L.toString(-2);
		Sound.playMusic(Sound.getMusicIDByName(music), replacePlaying);
		return 0;
	}

	// 获取机器码
	private int getMachineCode() {
		L.pushString(GameApp.platform.getID());
		return 1;
	}

	// 加密字符串 平台相关
	private int encryptString() {
		String input = L.toString(-1);
		L.pushString(GameApp.platform.getEncryptString(input));
		return 1;
	}

	// 解密字符串 平台相关
	private int decryptString() {
		String input = L.toString(-1);
		L.pushString(GameApp.platform.getDecryptString(input));
		return 1;
	}

	// 获取随机名字
	private int getRandomName() {
		try {
			// Loads both lists only on the first call: database 1 is opened, queried twice and
			// closed.
			if (nameList == null) {
				DatabaseHelper db = new DatabaseHelper();
				nameList = new ArrayList();
				db.open(1);				
				CursorReader cursor = db.query("SELECT text FROM name WHERE type = 0");
				while (cursor.moveNext())
					nameList.add(cursor.getStringByName("text"));
				cursor.close();


				nameSuffixList = new ArrayList();				
				cursor = db.query("SELECT text FROM name WHERE type = 1");
				while (cursor.moveNext())
					nameSuffixList.add(cursor.getStringByName("text"));
				cursor.close();
				db.close();
			}
	
			int n = nameList.size();
			int m = nameSuffixList.size();
	
			SeededRandom random = new SeededRandom();
			String name = (String) nameList.get(random.nextInt(n));
			String suffix = (String) nameSuffixList.get(random.nextInt(m));
	
			String result = name + suffix;
			// A choice below 10 discards the prefix+suffix name and returns a random joke name
			// instead.
			int choice = random.nextInt(100);
			String jokeNames[] = {"奔腾的草泥马", "爱新觉罗囧囧", "万恶的花椒", "辣椒妹", "可乐拉面", "胡茬男", "天下无翔", "卡翔", "干煸豆角", "搞基搞出翔", "翔真香"};
			if (choice < 10)
				result = jokeNames[random.nextInt(jokeNames.length)];

			L.pushString(result);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 停止播放音乐
	private int stopMusic() {
		Sound.stopMusic();
		return 0;
	}

	// 开关音效
	private int setSoundEnable() {
		// Lua truthiness applies: nil and false switch sound off, and any other value switches it
		// on.
		if (L.toBoolean(-1))
			Sound.setSoundOn(-1);
		else
			Sound.setSoundOff();
		return 0;
	}

	// 开关背景音乐
	private int setMusicEnable() {
		if (L.toBoolean(-1))
			Sound.setMusicOn(-1, false);
		else
			Sound.setMusicOff();
		return 0;
	}

	// 获取手机信息
	private int getPhoneInfo() {
		L.pushString(phoneInfo);
		return 1;
	}	

	// 获取系统版本
	private int getPhoneVersion() {
		L.pushString(phoneVersion);
		return 1;
	}	

	// 获取手机ID
	private int getPhoneId() {
		L.pushString(SystemFunction.phoneId);
		return 1;
	}	

	// 获取MD5编码
	private int getMD5Code() {
		String original = L.toString(-1);
		String md5 = null;
		try {
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			byte[] btInput = original.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			// Each digest byte becomes two uppercase hex characters, high nibble first; the & 0xf
			// strips sign extension, so byte 0xFA yields 'F','A'. The 16 MD5 bytes give 32
			// characters.
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			md5 = new String(str);
			L.pushString(md5);
			return 1;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**用来将字节转换成 16 进制表示的字符 */
	private static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'        };
	

	// 函数执行入口
	@Override
	public  int execute()
	{
		// Ids match those assigned in register.
		switch(functionId)
		{
		case 1: return setWindowTitle();
		case 2: return exitGame();
		case 3: return playSound();
		case 4: return playMusic();
		case 5: return getMachineCode();
		case 6: return encryptString();
		case 7: return decryptString();
		case 8: return getRandomName();
		case 9: return stopMusic();
		case 11: return setSoundEnable();
		case 12: return setMusicEnable();
		case 13: return getPhoneInfo();
		case 14: return getPhoneVersion();
		case 15: return getPhoneId();
		case 16: return getMD5Code();
		}
		return 0;
	}
}
