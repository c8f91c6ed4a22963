/*
 * Holds BinResource objects in a fixed-size array indexed by id, with no put, so the public items
 * array is filled directly. remove disposes and nulls a valid, filled slot; clear applies remove
 * to every filled slot and ignores exceptions so the rest are still handled.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.dralatec.cache.BinResource;

public class ObjectPool {
	public BinResource[] items = null;

	public ObjectPool(int count) {
		this.items = new BinResource[count];
	}

	public void clear() {
		for (int i = items.length -1; i >= 0; i-- ){
			if(items[i] != null){
				try{
					remove(i);
				}catch (Exception e) {
				}
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
	public void remove(int id) {
		if(id < 0 || id >= this.items.length){
			Gdx.app.error(getClass().getSimpleName(), "id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		if (this.items[id] != null){
			this.items[id].dispose();
			this.items[id] = null;
			Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
		}
	}
}
