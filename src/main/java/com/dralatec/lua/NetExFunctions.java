/*
 * Exposes Lua networking calls under NET that take a connection id as their first argument and
 * route it to the shared LuaManager. Connect and disconnect pass any id through, but packet
 * building, sending and reading only act for id 1: writes go to one static PacketWriter started by
 * PreparePackageEx, and reads come from one static PacketReader installed by initReader. Other ids
 * are ignored, with reads returning 0 or an empty string.
 */
package com.dralatec.lua;

import java.util.ArrayList;

import com.dralatec.net.PacketReader;
import com.dralatec.net.PacketWriter;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

public class NetExFunctions extends JavaFunction {
	/**
	 * Static, so every instance shares one reader and one writer; they are separate from
	 * NetFunctions' own pair.
	 */
	private static PacketReader reader = null;
	private static PacketWriter writer = null;
	public static ArrayList functions = new ArrayList();
	
	private int functionType = 0;
	
	private LuaManager connection = null;
	
	public NetExFunctions(LuaState L, int type, LuaManager conn) {
		super(L);
		
		functionType = type;
		connection = conn;
	}
	
	private int connectServerEx() {
		// Lua call is ConnectServerEx(id, server, port).
		int port = (int)L.toNumber(-1);
		String server = L.toString(-2);
		int id = (int)L.toNumber(-3);
		
		connection.connect(id, server, port);
		
		return 0;
	}
	
	public int disconnectServerEx() {
		int id = (int)L.toNumber(-1);
		
		connection.disconnect(id);
		
		return 0;
	}
		
	private int preparePackageEx() {
		// Lua call is PreparePackageEx(id, packetId).
		int packetId = (int)L.toNumber(-1);
		int id = (int)L.toNumber(-2);
		
		switch (id) {
		
		case 1:
			// Each call replaces the writer with a fresh 8192-byte buffer whose first field is the
			// packet id, so PreparePackageEx must precede the Write calls and SendPackageEx of a
			// packet.
			writer = new PacketWriter(new byte[8192]);
			writer.writeInt16(packetId);
			break;
		}
		
		return 0;
	}
	
	private int sendPackageEx() {
		int id = (int)L.toNumber(-1);
		
		switch (id) {		
		case 1:
			connection.sendPackage(id, writer.toBytes(), writer.length());
			break;
		}
		
		return 0;
	}
	
	private int writeInt16Ex() {
		// Lua call is WriteInt16Ex(id, value); WriteInt32Ex and WriteStringEx take the same order.
		int data = (int)L.toNumber(-1);
		int id = (int)L.toNumber(-2);
		
		switch (id) {
		
		case 1:
			writer.writeInt16(data);
			break;
		}
		
		return 0;
	}
	
	private int writeInt32Ex() {
		int data = (int)L.toNumber(-1);
		int id = (int)L.toNumber(-2);
		
		switch (id) {
		
		case 1:
			writer.writeInt32(data);
			break;
		}
		
		return 0;
	}
	
	private int writeStringEx() {
		String data = L.toString(-1);
		int id = (int)L.toNumber(-2);
		
		switch (id) {
		case 1:
			writer.writeString(data);
			break;
		}
		
		return 0;
	}
	
	private int readInt16Ex() {
		int id = (int)L.toNumber(-1);
		
		switch (id) {
		case 1:
			// Each call consumes from the reader set by initReader; id values other than 1 push 0
			// without touching it.
			int data = reader.readInt16();
			L.pushNumber(data);
			break;
			
		default:
			L.pushNumber(0);
		}
		
		return 1;
	}

	private int readInt32Ex() {
		int id = (int)L.toNumber(-1);
		
		switch (id) {
		case 1:
			int data = reader.readInt32();
			L.pushNumber(data);
			break;
			
		default:
			L.pushNumber(0);
		}
		
		return 1;
	}
	
	private int readStringEx() {
		int id = (int)L.toNumber(-1);
		
		switch (id) {		
		case 1:
			String data = reader.readString();
			L.pushString(data);
			break;
			
		default:
			L.pushString("");
		}		
		
		return 1;
	}
	
	/**
	 * Any exception, such as using the writer or reader before PreparePackageEx or initReader set
	 * it, is printed and the call returns 0 results.
	 */
	public int execute() {
		int r = 0;
		
		try {
			switch (functionType) {
			case 1:
				r = connectServerEx();
				break;
				
			case 2:
				r = disconnectServerEx();
				break;				
			
			case 3:
				r = preparePackageEx();
				break;
				
			case 4:
				r = sendPackageEx();
				break;
				
			case 5:
				r = writeInt16Ex();
				break;
				
			case 6:
				r = writeInt32Ex();
				break;
				
			case 7:
				r = writeStringEx();
				break;
				
			case 8:
				r = readInt16Ex();
				break;
				
			case 9:
				r = readInt32Ex();
				break;
				
			case 10:
				r = readStringEx();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
	
	/**
	 * Each of the ten functions gets its own instance bound to LuaManager.instance, which must
	 * already be set when this runs; all are registered under NET, the same name NetFunctions
	 * uses.
	 */
	public static void registerNetEx(org.keplerproject.luajava.LuaState L) {
		functions.add(new LuaBinding("ConnectServerEx", 
				new NetExFunctions(L, 1, LuaManager.instance)));
		functions.add(new LuaBinding("DisconnectServerEx", 
				new NetExFunctions(L, 2, LuaManager.instance)));
		functions.add(new LuaBinding("PreparePackageEx", 
				new NetExFunctions(L, 3, LuaManager.instance)));
		functions.add(new LuaBinding("SendPackageEx", 
				new NetExFunctions(L, 4, LuaManager.instance)));
		functions.add(new LuaBinding("WriteInt16Ex", 
				new NetExFunctions(L, 5, LuaManager.instance)));
		functions.add(new LuaBinding("WriteInt32Ex", 
				new NetExFunctions(L, 6, LuaManager.instance)));
		functions.add(new LuaBinding("WriteStringEx", 
				new NetExFunctions(L, 7, LuaManager.instance)));
		functions.add(new LuaBinding("ReadInt16Ex", 
				new NetExFunctions(L, 8, LuaManager.instance)));
		functions.add(new LuaBinding("ReadInt32Ex", 
				new NetExFunctions(L, 9, LuaManager.instance)));
		functions.add(new LuaBinding("ReadStringEx", 
				new NetExFunctions(L, 10, LuaManager.instance)));
		
		LuaBinding.registerAll(L, functions, "NET");
	}
	
	/**
	 * Installs the incoming packet of connection 1 that the ReadEx functions consume.
	 */
	public static void initReader(byte[] data) {
		reader = new PacketReader(data);
	}
}
