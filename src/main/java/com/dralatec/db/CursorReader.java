/*
 * Wraps an Android Cursor so callers read columns either by 1-based position or by column name,
 * step through rows with moveNext, and release the cursor with close.
 */
package com.dralatec.db;

import android.database.Cursor;

public class CursorReader {
	private Cursor cursor = null;

	public CursorReader(Cursor cursor) {
		this.cursor = cursor;
	}
	
	public int getIntAt(int i){
		// Positions here are 1-based, so getIntAt(1) reads cursor column 0.
		return cursor.getInt(i-1);
	}
	
	public int getIntByName(String name){
		return cursor.getInt(cursor.getColumnIndex(name));
	}
	
	public void close(){
		cursor.close();
		cursor = null;
	}
	
	public double getDoubleByName(String name){
		return cursor.getDouble(cursor.getColumnIndex(name));
	}
	
	public float getFloatAt(int i){
		return cursor.getFloat(i-1);
	}
	
	public boolean moveNext(){
		return cursor.moveToNext();
	}
	
	public String getStringAt(int i){
		return cursor.getString(i-1);
	}
	
	public String getStringByName(String name){
		return cursor.getString(cursor.getColumnIndex(name));
	}
	
}
