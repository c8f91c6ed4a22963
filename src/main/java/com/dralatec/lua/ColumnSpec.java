package com.dralatec.lua;

import java.util.ArrayList;

class ColumnSpec {
	private char type = 0;
	private String name = "";
	
	public ColumnSpec(char t, String n) {
		type = t;
		name = n;
	}
	
	// Each '#'-separated entry is a type character followed by the column name.
	public static ArrayList parse(String str) {
		ArrayList r = new ArrayList();
		
		String[] headers = str.split("#");
		
		for (int i=0; i<headers.length; ++i) {
			char t = headers[i].charAt(0);
			String name = headers[i].substring(1);
			
			r.add(new ColumnSpec(t, name));
		}
		
		return r;
	}

	public char getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
