/*
 * Exposes two Lua functions, registered under DB, that open a DatabaseHelper for the given id, run
 * SQL and close it again. ExecuteQuery turns each cursor row into a Lua table keyed by column
 * names from a '#'-separated spec and returns one array of rows; ExecuteUpdate returns nothing.
 */
package com.dralatec.lua;

import java.util.ArrayList;
import java.util.Iterator;

import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

public class DbFunctions extends JavaFunction {
	public static ArrayList functions = new ArrayList();
	
	private int functionType = 0;
	
	public DbFunctions(LuaState L, int t) {
		super(L);
		
		functionType = t;
	}
	
	private int executeQuery() {
		// Lua call is ExecuteQuery(dbId, sql, fieldSpec); the last argument sits at stack index
		// -1.
		String fieldSpec = L.toString(-1);
		String sql = L.toString(-2);
		int dbId = (int)L.toNumber(-3);
		
		ArrayList columns = ColumnSpec.parse(fieldSpec);
		
		DatabaseHelper helper = new DatabaseHelper();
		
		helper.open(dbId);
		
		CursorReader reader = helper.query(sql);
		
		int index = 1;
		
		L.newTable();
		
		while (reader.moveNext()) {
			L.pushNumber(index++);
			L.newTable();
			
			int i = 0;
			for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
				ColumnSpec column = (ColumnSpec) iterator.next();
				// Incremented before use, so the first column is read at position 1.
				i++;
				
				L.pushString(column.getName());
				
				switch(column.getType()) {
				case 'I':
					L.pushNumber(reader.getIntAt(i));
					break;
					
				case 'F':
					L.pushNumber(reader.getFloatAt(i));
					break;
					
				case 'T':
					L.pushString(reader.getStringAt(i));
					break;
				}
				
				// Pops name and value into the row table, which sits at -3 below them.
				L.setTable(-3);
			}
			
			// Pops the index and row, storing the row in the result table; rows are numbered from
			// 1.
			L.setTable(-3);
		}
		
		reader.close();
		helper.close();
		
		return 1;
	}
	
	private int executeUpdate() {
		String sql = L.toString(-1);
		int dbId = (int)L.toNumber(-2);
		
		DatabaseHelper helper = new DatabaseHelper();
		
		helper.open(dbId);
		
		helper.execute(sql);
		
		helper.close();
		
		return 0;
	}
	
	public int execute() {
		int r = 0;
		
		switch (functionType) {
		case 1:
			r = executeQuery();
			break;
			
		case 2:
			r = executeUpdate();
			break;
		}
		
		return r;
	}
	
	public static void registerDb(org.keplerproject.luajava.LuaState L) {
		functions.add(new LuaBinding("ExecuteQuery", 
				new DbFunctions(L, 1)));
		functions.add(new LuaBinding("ExecuteUpdate", 
				new DbFunctions(L, 2)));
		
		LuaBinding.registerAll(L, functions, "DB");
	}
}
