/*
 * Stores CachedImage objects in a fixed-size array where the id is the index. put fills only an
 * empty slot and leaves an occupied one untouched, remove calls release on the image and empties
 * its slot, and clear runs remove over every filled slot from the top index down. An out-of-range
 * id is logged as an error and ignored instead of throwing.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.CachedImage;

public class ElementPool {
	public CachedImage[] items = null;

	public ElementPool(int count) {
		this.items = new CachedImage[count];
	}
	public void clear() {
		for (int i = items.length -1; i >= 0; i-- ){
			if(items[i] != null){
				// Wrapping each remove keeps a failing release from stopping the sweep over the
				// remaining slots.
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
			this.items[id].release();
			this.items[id] = null;
			Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
		}
	}
	public void put(int id, CachedImage item) {
		if(id < 0 || id >= this.items.length){
			Gdx.app.error(getClass().getSimpleName(), "id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		if (this.items[id] != null){
			Gdx.app.error(getClass().getSimpleName(), "id:" + id + " have existed.");
			return;
		}
		this.items[id] = item;
		Gdx.app.log(getClass().getSimpleName(), "add.." + id);
	}
}
