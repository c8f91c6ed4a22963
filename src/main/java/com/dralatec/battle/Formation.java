/*
 * Holds one side's units in a three-by-two grid and answers target-selection queries against it.
 * Each unit carries a position from 1 to 6. rebuildGrid clears the grid and re-places every unit
 * from the shared list, using one of two mappings that differ in which grid column positions 1-3
 * and 4-6 land in. The two slot readers use those same mappings. The selection methods build on
 * the readers: some return the first occupied slot in a fixed order, others only units whose
 * getLiftTop is above zero. The grid is a snapshot, so rebuildGrid must run again after units or
 * positions change.
 */
package com.dralatec.battle;

import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;

import java.util.ArrayList;

public class Formation{
	/**
	 * The first index 0-2 groups positions 1 and 4, 2 and 5, and 3 and 6. The second index, 0 or
	 * 1, separates the pair, and the mapping chosen in rebuildGrid decides which member goes
	 * where.
	 */
	private General2[][] grid=null;
	/**
	 * This is the caller's list itself, so changes made through getUnits or by the caller reach
	 * the grid at the next rebuildGrid.
	 */
	private ArrayList units=null;
	
	/**
	 * type 0 places units with placeUnit; any other value uses placeUnitMirrored.
	 */
	public Formation(ArrayList units,int type)
	{
		grid=new General2[3][2];
		this.units=units;
		
		rebuildGrid(type);
	}
	
	/**
	 * Reads a '$'-separated stances string of 'ogreCode#position' entries; for example '12#2$15#5'
	 * loads ogre 12 at position 2 and ogre 15 at position 5. Each ogre is marked on the field, and
	 * the result is built mirrored (type 1). With no matching row, stances stays empty and yields
	 * no units. A malformed entry throws NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	public static Formation loadFormation(int areaCode)
	{
		ArrayList units=new ArrayList();
		
		DatabaseHelper db=new DatabaseHelper();
		String sql="SELECT stances FROM areapoint WHERE codes = "+areaCode;
		db.open(0);
		CursorReader cr=db.query(sql);
		String stances="";
		if(cr.moveNext())	
			stances=cr.getStringByName("stances");
		
		cr.close();
		db.close();
		
		String[] sts=stances.split("\\$");
		for(int a=0;a<sts.length;a++)
		{
			// Skips the empty segment left by an empty stances string or by doubled separators.
			if(sts[a].length()==0)
				continue;
			String[] ogreInfo=sts[a].split("#");
			int ogreCode=Integer.parseInt(ogreInfo[0]);
			int position=Integer.parseInt(ogreInfo[1]);
			
			General2 o=General2.loadOgre(ogreCode);
			o.setPosition(position);
			o.setOnField(1);
			units.add(o);
		}

		Formation formation=new Formation(units,1);
		
		return formation;
	}
	
	/**
	 * Any value other than 0 gives 0, not only 1.
	 */
	public static int flip(int side)
	{
		if(side==0)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Reduces a position to its pair number, so 1 and 4 become 1 and 5 becomes 2, then searches
	 * from that pair. For example, position 5 on side 1 tries positions 2, 5, 1, 4, 3, 6 through
	 * getFrontSlot. Positions outside 1-6 return null.
	 */
	General2 pickInRow(int position,int selectSide)
	{
		General2 selectItem=null;
		switch(position)
		{
			case 1:
			case 4:
				selectItem=pickTarget(1,selectSide);
				break;
			case 2:
			case 5:
				selectItem=pickTarget(2,selectSide);
				break;
			case 3:
			case 6:
				selectItem=pickTarget(3,selectSide);
				break;
		}
		
		return selectItem;
	}
	
	public ArrayList getUnits()
	{
		return units;
	}

	/**
	 * Positions 1-3 go to column 1 and 4-6 to column 0, overwriting the cell. Any other position
	 * leaves the grid unchanged.
	 */
	public void placeUnit(int position,General2 unit)
	{
		switch(position)
		{
			case 1:
				grid[0][1]=unit;
				break;
			case 2:
				grid[1][1]=unit;
				break;
			case 3:
				grid[2][1]=unit;
				break;
			case 4:
				grid[0][0]=unit;
				break;
			case 5:
				grid[1][0]=unit;
				break;
			case 6:
				grid[2][0]=unit;
				break;
		}
	}
	
	/**
	 * select 0 searches through getBackSlot and select 1 through getFrontSlot; any other value
	 * returns null.
	 */
	General2 pickTarget(int source,int select)
	{
		General2 selectItem=null;
		switch(select)
		{
			case 0:
				selectItem=findBackTarget(source);
				break;
			case 1:
				selectItem=findFrontTarget(source);
				break;
		}
		
		return selectItem;
	}

	/**
	 * Walks the cells in index order ([0][0], [0][1], [1][0] and so on), not in units-list order.
	 * It drops units with getLiftTop at or below zero, and it never sees units whose position is
	 * outside 1-6.
	 */
	public ArrayList getAliveUnits()
	{
		ArrayList aliveItems=new ArrayList();
		
		for(int x=0;x<grid.length;x++)
		{
			if(grid[x]==null)
				continue;
			
			for(int y=0;y<grid[x].length;y++)
			{
				if(grid[x][y]==null)
					continue;
				if(grid[x][y].getLiftTop()<=0)
					continue;
				aliveItems.add(grid[x][y]);
			}
		}
		
		return aliveItems;
	}
	
	/**
	 * Opposite of placeUnit: positions 1-3 go to column 0 and 4-6 to column 1.
	 */
	public void placeUnitMirrored(int position,General2 unit)
	{
		switch(position)
		{
			case 1:
				grid[0][0]=unit;
				break;
			case 2:
				grid[1][0]=unit;
				break;
			case 3:
				grid[2][0]=unit;
				break;
			case 4:
				grid[0][1]=unit;
				break;
			case 5:
				grid[1][1]=unit;
				break;
			case 6:
				grid[2][1]=unit;
				break;
		}
	}
	
	/**
	 * Returns the slot only if it is occupied and has getLiftTop above zero; a side other than 0
	 * or 1 returns null.
	 */
	General2 pickLiveTarget(int position,int selectSide)
	{
		General2 o=null;
		
		switch(selectSide)
		{
			case 0:
				o=getBackSlot(position);
				if(o==null || o.getLiftTop()<=0)
					o=null;
				break;
			case 1:
				o=getFrontSlot(position);
				if(o==null || o.getLiftTop()<=0)
					o=null;
				break;
		}
		
		return o;
	}

	/**
	 * Clearing first keeps removed or moved units from lingering. When two units share a position,
	 * the later one in the list keeps the cell.
	 */
	public void rebuildGrid(int type)
	{
		for(int x=0;x<3;x++)
		{
			for(int y=0;y<2;y++)
				grid[x][y]=null;
		}
		
		for(int a=0;a<units.size();a++)
		{
			General2 unit=(General2)units.get(a);
			if(type==0)
				placeUnit(unit.getPosition(),unit);
			else
				placeUnitMirrored(unit.getPosition(),unit);
		}
	}
	
	/**
	 * Uses the placeUnit mapping. On a type-0 grid this gives the unit at that position; on a
	 * mirrored grid it gives the unit at the partner position (1 with 4, 2 with 5, 3 with 6).
	 */
	public General2 getBackSlot(int position)
	{
		General2 selectItem=null;
		switch(position)
		{
			case 1:
				selectItem=grid[0][1];
				break;
			case 2:
				selectItem=grid[1][1];
				break;
			case 3:
				selectItem=grid[2][1];
				break;
			case 4:
				selectItem=grid[0][0];
				break;
			case 5:
				selectItem=grid[1][0];
				break;
			case 6:
				selectItem=grid[2][0];
				break;
		}
		
		return selectItem;
	}
	
	/**
	 * Collects live units in both positions of the source's pair, lower position first; source 5
	 * checks 2 and then 5. The list may be empty but is never null.
	 */
	ArrayList collectRowTargets(int source,int side)
	{
		ArrayList units=new ArrayList();
		
		General2 o=null;
		switch(source)
		{
			case 1:
			case 4:
				o=pickLiveTarget(1,side);
				if(o!=null)
					units.add(o);
				o=pickLiveTarget(4,side);
				if(o!=null)
					units.add(o);
				break;
			case 2:
			case 5:
				o=pickLiveTarget(2,side);
				if(o!=null)
					units.add(o);
				o=pickLiveTarget(5,side);
				if(o!=null)
					units.add(o);
				break;
			case 3:
			case 6:
				o=pickLiveTarget(3,side);
				if(o!=null)
					units.add(o);
				o=pickLiveTarget(6,side);
				if(o!=null)
					units.add(o);
				break;
		}
		return units;
	}

	/**
	 * Uses the placeUnitMirrored mapping, so it is the exact inverse of getBackSlot for the same
	 * position.
	 */
	public General2 getFrontSlot(int position)
	{
		General2 selectItem=null;
		switch(position)
		{
			case 1:
				selectItem=grid[0][0];
				break;
			case 2:
				selectItem=grid[1][0];
				break;
			case 3:
				selectItem=grid[2][0];
				break;
			case 4:
				selectItem=grid[0][1];
				break;
			case 5:
				selectItem=grid[1][1];
				break;
			case 6:
				selectItem=grid[2][1];
				break;
		}
		
		return selectItem;
	}
	
	/**
	 * Source 1-3 collects live units at positions 1, 2 and 3. Source 4-6 collects them at 4, 5 and
	 * 6. Any other source gives an empty list.
	 */
	ArrayList collectLineTargets(int source,int side)
	{
		ArrayList units=new ArrayList();
		
		General2 o=null;
		switch(source)
		{
			case 1:
			case 2:
			case 3:
				o=pickLiveTarget(1,side);
				if(o!=null)
					units.add(o);
				o=pickLiveTarget(2,side);
				if(o!=null)
					units.add(o);
				o=pickLiveTarget(3,side);
				if(o!=null)
					units.add(o);
				break;
			case 4:
			case 5:
			case 6:
				o=pickLiveTarget(4,side);
				if(o!=null)
					units.add(o);
				o=pickLiveTarget(5,side);
				if(o!=null)
					units.add(o);
				o=pickLiveTarget(6,side);
				if(o!=null)
					units.add(o);
				break;
		}
		return units;
	}
	
	/**
	 * Returns the first occupied slot, checking only for null, so a unit at zero life still
	 * qualifies. Source 1 tries 1,4,2,5,3,6; source 2 tries 2,5,1,4,3,6; source 3 tries
	 * 3,6,2,5,1,4. Other sources, or an empty grid, return null.
	 */
	General2 findBackTarget(int source)
	{
		General2 selectItem=null;
		
		switch(source)
		{
			case 1:
				selectItem=getBackSlot(1);
				if(selectItem==null)
				{
					selectItem=getBackSlot(4);
					if(selectItem==null)
					{
						selectItem=getBackSlot(2);
						if(selectItem==null)
						{
							selectItem=getBackSlot(5);
							if(selectItem==null)
							{
								selectItem=getBackSlot(3);
								if(selectItem==null)
									selectItem=getBackSlot(6);
							}
						}
					}
				}
				break;
			case 2:
				selectItem=getBackSlot(2);
				if(selectItem==null)
				{
					selectItem=getBackSlot(5);
					if(selectItem==null)
					{
						selectItem=getBackSlot(1);
						if(selectItem==null)
						{
							selectItem=getBackSlot(4);
							if(selectItem==null)
							{
								selectItem=getBackSlot(3);
								if(selectItem==null)
									selectItem=getBackSlot(6);
							}
						}
					}
				}
				break;
			case 3:
				selectItem=getBackSlot(3);
				if(selectItem==null)
				{
					selectItem=getBackSlot(6);
					if(selectItem==null)
					{
						selectItem=getBackSlot(2);
						if(selectItem==null)
						{
							selectItem=getBackSlot(5);
							if(selectItem==null)
							{
								selectItem=getBackSlot(1);
								if(selectItem==null)
									selectItem=getBackSlot(4);
							}
						}
					}
				}
				break;
		}
		
		return selectItem;
	}
	
	/**
	 * Uses the same orders and the same null-only check as findBackTarget, but reads through
	 * getFrontSlot.
	 */
	General2 findFrontTarget(int source)
	{
		General2 selectItem=null;
		
		switch(source)
		{
			case 1:
				selectItem=getFrontSlot(1);
				if(selectItem==null)
				{
					selectItem=getFrontSlot(4);
					if(selectItem==null)
					{
						selectItem=getFrontSlot(2);
						if(selectItem==null)
						{
							selectItem=getFrontSlot(5);
							if(selectItem==null)
							{
								selectItem=getFrontSlot(3);
								if(selectItem==null)
									selectItem=getFrontSlot(6);
							}
						}
					}
				}
				break;
			case 2:
				selectItem=getFrontSlot(2);
				if(selectItem==null)
				{
					selectItem=getFrontSlot(5);
					if(selectItem==null)
					{
						selectItem=getFrontSlot(1);
						if(selectItem==null)
						{
							selectItem=getFrontSlot(4);
							if(selectItem==null)
							{
								selectItem=getFrontSlot(3);
								if(selectItem==null)
									selectItem=getFrontSlot(6);
							}
						}
					}
				}
				break;
			case 3:
				selectItem=getFrontSlot(3);
				if(selectItem==null)
				{
					selectItem=getFrontSlot(6);
					if(selectItem==null)
					{
						selectItem=getFrontSlot(2);
						if(selectItem==null)
						{
							selectItem=getFrontSlot(5);
							if(selectItem==null)
							{
								selectItem=getFrontSlot(1);
								if(selectItem==null)
									selectItem=getFrontSlot(4);
							}
						}
					}
				}
				break;
		}
		
		return selectItem;
	}
}
