/*
 * Exposes single-connection Lua networking calls under NET, always using connection 0 of the
 * shared LuaManager. PreparePackage starts a packet in a static PacketWriter, the Write calls
 * append to it and SendPackage hands it to the connection; the Read calls consume from a static
 * PacketReader installed by initReader. Every call goes through execute, which prints any
 * exception and then returns 0 results.
 */
package com.dralatec.lua;

import java.util.ArrayList;

import com.dralatec.net.PacketReader;
import com.dralatec.net.PacketWriter;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

public class NetFunctions extends JavaFunction {
	private static PacketReader reader = null;
	private static PacketWriter writer = null;
	public static ArrayList functions = new ArrayList();
	
	//Function type without multiple connections.
	private int functionType = 0;
	
	private LuaManager connection = null;
	
	public NetFunctions(LuaState L, int type, LuaManager conn) {
		super(L);
		
		functionType = type;
		connection = conn;
	}
	
	private int connectServer() {
		// Lua call is ConnectServer(server, port).
		int port = (int)L.toNumber(-1);
		String server = L.toString(-2);
		
		connection.connect(0, server, port);
		
		return 0;
	}
	
	public int disconnectServer() {
		connection.disconnect(0);
		
		return 0;
	}
	
	private int preparePackage() {
		int packetId = (int)L.toNumber(-1);
		
		// Replaces any packet in progress with a new 8192-byte buffer whose first field is the
		// packet id.
		writer = new PacketWriter(new byte[8192]);
		writer.writeInt16(packetId);
		
		return 0;
	}
	
	private int sendPackage() {
		// The writer is not replaced here, so a second SendPackage without PreparePackage passes
		// the same writer's contents again.
		connection.sendPackage(0, writer.toBytes(), writer.length());
		
		return 0;
	}
	
	private int writeInt16() {
		// WriteInt16, WriteInt32 and WriteString each take just the value.
		int data = (int)L.toNumber(-1);
		
		writer.writeInt16(data);
		
		return 0;
	}
	
	private int writeInt32() {
		int data = (int)L.toNumber(-1);
		
		writer.writeInt32(data);
		
		return 0;
	}
	
	private int writeString() {
		String data = L.toString(-1);
		
		writer.writeString(data);
		
		return 0;
	}
	
	private int readInt16() {
		// Fails inside execute if initReader has not been called yet, since reader starts null.
		int data = reader.readInt16();
		L.pushNumber(data);
		
		return 1;
	}

	private int readInt32() {
		int data = reader.readInt32();
		L.pushNumber(data);
		
		return 1;
	}
	
	private int readString() {
		String data = reader.readString();
		L.pushString(data);
		
		return 1;
	}
	
	public int execute() {
		int r = 0;
		
		try {
			switch (functionType) {
			case 1:
				r = connectServer();
				break;
				
			case 2:
				r = disconnectServer();
				break;
				
			case 3:
				r = preparePackage();
				break;
				
			case 4:
				r = sendPackage();
				break;
				
			case 5:
				r = writeInt16();
				break;
				
			case 6:
				r = writeInt32();
				break;
				
			case 7:
				r = writeString();
				break;
				
			case 8:
				r = readInt16();
				break;
				
			case 9:
				r = readInt32();
				break;
				
			case 10:
				r = readString();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
	
	/**
	 * Each function gets its own instance bound to LuaManager.instance at registration time.
	 */
	public static void registerNet(org.keplerproject.luajava.LuaState L) {
		functions.add(new LuaBinding("ConnectServer", 
				new NetFunctions(L, 1, LuaManager.instance)));
		functions.add(new LuaBinding("DisconnectServer", 
				new NetFunctions(L, 2, LuaManager.instance)));
		functions.add(new LuaBinding("PreparePackage", 
				new NetFunctions(L, 3, LuaManager.instance)));
		functions.add(new LuaBinding("SendPackage", 
				new NetFunctions(L, 4, LuaManager.instance)));
		functions.add(new LuaBinding("WriteInt16", 
				new NetFunctions(L, 5, LuaManager.instance)));
		functions.add(new LuaBinding("WriteInt32", 
				new NetFunctions(L, 6, LuaManager.instance)));
		functions.add(new LuaBinding("WriteString", 
				new NetFunctions(L, 7, LuaManager.instance)));
		functions.add(new LuaBinding("ReadInt16", 
				new NetFunctions(L, 8, LuaManager.instance)));
		functions.add(new LuaBinding("ReadInt32", 
				new NetFunctions(L, 9, LuaManager.instance)));
		functions.add(new LuaBinding("ReadString", 
				new NetFunctions(L, 10, LuaManager.instance)));
		
		LuaBinding.registerAll(L, functions, "NET");
	}
	
	/**
	 * Replaces the reader for connection 0; ReadInt16, ReadInt32 and ReadString then consume from
	 * this packet.
	 */
	public static void initReader(byte[] data) {
		reader = new PacketReader(data);
	}
}
