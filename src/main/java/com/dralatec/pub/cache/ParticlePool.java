/*
 * Builds Particle instances from files under the particle folder, caching one loaded template per
 * path in the static map Particle.ps so each file is read only once. Both loaders return a new
 * Particle constructed from the cached template and marked managed. remove and clear dispose
 * entries in the instance's own fixed-size particles array.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.pub.GameApp;
import com.dralatec.cache.FileLocation;

import st.Particle;
import st.config.Config;

public class ParticlePool {
	public Particle[] particles = null;
	public ParticlePool(int count) {
		this.particles = new Particle[count];
	}
	public static Particle loadParticle(String name) {
		String path = "particle/" + name;
		
		if(!Particle.ps.containsKey(path)){
			Particle p = new Particle();
			FileHandle fh = GameApp.platform.getEncodeFileHandle(path, Config.useExternal ? FileLocation.external : FileLocation.internal,true, null);
			p.load(fh,fh.parent());
			p.anti();
			// The key is checked again after loading: if an entry appeared meanwhile, the cached
			// one is kept and this freshly loaded instance is marked unmanaged instead of
			// replacing it.
			if(!Particle.ps.containsKey(path)){
				p.setIsManaged(true);
				Particle.ps.put(path, p);
			}else{
				p.setIsManaged(false);
			}
		}
		Particle p = (Particle) Particle.ps.get(path);
		Particle result = new Particle(p);
		result.setIsManaged(true);
		return result;
	}
	public static Particle loadParticleInFolder(String name,String folder) {
		// For name "fire.p" and folder "fx" the path and cache key is "particle/fx/fire.p", a
		// separate entry from "particle/fire.p".
		String path = "particle/" + folder + "/" + name;
		
		if(!Particle.ps.containsKey(path)){
			Particle p = new Particle();
			FileHandle fh = GameApp.platform.getEncodeFileHandle(path, Config.useExternal ? FileLocation.external : FileLocation.internal,true, null);
			p.load(fh,fh.parent());
			p.anti();
			if(!Particle.ps.containsKey(path)){
				p.setIsManaged(true);
				Particle.ps.put(path, p);
			}else{
				p.setIsManaged(false);
			}
		}
		Particle p = (Particle) Particle.ps.get(path);
		Particle result = new Particle(p);
		result.setIsManaged(true);
		return result;
	}
	public void clear() {
		for (int i = particles.length -1; i >= 0; i-- ){
			if(particles[i] != null){
				try{
					remove(i);
				}catch (Exception e) {
				}
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
	public void remove(int id) {
		if(id < 0 || id >= this.particles.length){
			Gdx.app.error(getClass().getSimpleName(), "id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		if (this.particles[id] != null){
			this.particles[id].dispose();
			this.particles[id] = null;
			Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
		}
	}
}
