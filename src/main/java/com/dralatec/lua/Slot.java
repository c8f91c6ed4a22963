/*
 * Holds one replaceable UiManager reference alongside a fixed LuaUiBinding owner; getValue reads
 * it and setValue swaps it.
 */
package com.dralatec.lua;

import com.dralatec.ui.UiManager;

class Slot
{
	final LuaUiBinding owner;

    private UiManager value;

    public Slot(LuaUiBinding owner, UiManager value)
    {
		this.owner = owner;
		this.value = null;
		this.value = value;
	}

    public UiManager getValue()
    {
        return this.value;
    }

    public void setValue(UiManager value)
    {
        this.value = value;
    }
}
