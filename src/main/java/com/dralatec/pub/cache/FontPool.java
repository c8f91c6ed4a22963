/*
 * Keeps Font objects in a fixed-size array indexed by id and disposes them through remove, or
 * through clear for every filled slot. There is no put, so the public fonts array is filled
 * directly; createFont only forwards its four arguments to the Font constructor and stores
 * nothing.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;

import st.Font;

public class FontPool {
	public Font[] fonts = null;

	public FontPool(int count) {
		this.fonts = new Font[count];
	}

	public static Font createFont(String path, int size, int type,String name)
	{
		return new Font(path,size,type,name);
	}

	public void clear() {
		for (int i = fonts.length -1; i >= 0; i-- ){
			if(fonts[i] != null){
				try{
					remove(i);
				}catch (Exception e) {
				}
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
	public void remove(int id) {
		if(id < 0 || id >= this.fonts.length){
			Gdx.app.error(getClass().getSimpleName(), "id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		if (this.fonts[id] != null){
			this.fonts[id].dispose();
			this.fonts[id] = null;
			Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
		}
	}
}
