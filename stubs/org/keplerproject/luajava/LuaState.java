/*
 * Stand-in for LuaJava's LuaState (LuaJava is not served by any registry), run by LuaJ 3.0.1: the Lua 5.1
 * C-API stack that the game's Java code drives, with the members that code calls. Each call of a Java
 * function from Lua gets its own stack frame, so Lua -> Java -> Lua calls and pcalls on one state nest as
 * in C. Indices count from 1 at the frame's bottom or from -1 at its top; an index outside the frame reads
 * nil. pcall's error handler argument is not supported (the callers pass 0).
 */
package org.keplerproject.luajava;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

public class LuaState {
	public static final int LUA_MULTRET = -1;
	static final int LUA_ERRRUN = 2;
	static final int LUA_ERRSYNTAX = 3;

	private Globals globals = new Globals();
	// The frame of the running Java function, or the state's base frame.
	private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	LuaState() {
		LoadState.install(globals);
		LuaC.install(globals);
	}

	public void openLibs() {
		LuaValue[] libs = { new JseBaseLib(), new PackageLib(), new Bit32Lib(), new TableLib(), new StringLib(),
				new CoroutineLib(), new JseMathLib(), new JseIoLib(), new JseOsLib(), new LuajavaLib() };
		for (LuaValue lib : libs)
			globals.load(lib);
		// Lua 5.1's table.getn, which LuaJ (Lua 5.2) lacks: the raw length of a table.
		globals.get("table").set("getn", new OneArgFunction() {
			public LuaValue call(LuaValue t) {
				return valueOf(t.checktable().rawlen());
			}
		});
	}

	public void close() {
		globals = null;
		stack.clear();
	}

	/** Compiles Lua source (or LuaJ bytecode) and pushes the chunk; on failure pushes the message. */
	public int LloadBuffer(byte[] buff, String name) {
		try {
			push(globals.load(new ByteArrayInputStream(buff), name, "bt", globals));
			return 0;
		} catch (LuaError e) {
			push(e.getMessageObject());
			return LUA_ERRSYNTAX;
		}
	}

	/** Calls the function below the nArgs arguments; leaves nResults results (all for LUA_MULTRET) or the error. */
	public int pcall(int nArgs, int nResults, int errFunc) {
		int base = stack.size() - nArgs - 1;
		LuaValue f = stack.get(base);
		Varargs args = LuaValue.varargsOf(stack.subList(base + 1, stack.size()).toArray(new LuaValue[nArgs]));
		stack.subList(base, stack.size()).clear();
		LuaValue error;
		try {
			Varargs r = f.invoke(args);
			int n = nResults == LUA_MULTRET ? r.narg() : nResults;
			for (int i = 1; i <= n; i++)
				push(r.arg(i));
			return 0;
		} catch (LuaError e) {
			error = e.getMessageObject();
		} catch (RuntimeException e) {
			error = LuaValue.valueOf(message(e));
		} catch (StackOverflowError e) {
			error = LuaValue.valueOf("stack overflow");
		}
		push(error == null ? LuaValue.NIL : error);
		return LUA_ERRRUN;
	}

	/** Runs f in a new frame holding the function and its arguments; Lua gets the top values it counts. */
	Varargs call(JavaFunction f, LuaValue self, Varargs args) {
		ArrayList<LuaValue> caller = stack;
		stack = new ArrayList<LuaValue>();
		stack.add(self);
		for (int i = 1; i <= args.narg(); i++)
			stack.add(args.arg(i));
		try {
			int n = Math.max(0, Math.min(f.execute(), stack.size()));
			return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
		} catch (LuaError e) {
			throw e;
		} catch (Exception e) {
			throw new LuaError(message(e));
		} finally {
			stack = caller;
		}
	}

	private static String message(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private LuaValue at(int idx) {
		int i = idx > 0 ? idx - 1 : stack.size() + idx;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private void push(LuaValue v) {
		stack.add(v);
	}

	private LuaValue popTop() {
		return stack.remove(stack.size() - 1);
	}

	public void pop(int n) {
		stack.subList(stack.size() - n, stack.size()).clear();
	}

	public void pushValue(int idx) {
		push(at(idx));
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	public void setGlobal(String name) {
		globals.set(name, popTop());
	}

	/** Replaces the key on top with t[key], t at idx; __index applies. */
	public void getTable(int idx) {
		LuaValue t = at(idx);
		push(t.get(popTop()));
	}

	/** t[key] = value with value on top and key below it, t at idx; pops both; __newindex applies. */
	public void setTable(int idx) {
		LuaValue t = at(idx);
		LuaValue v = popTop();
		t.set(popTop(), v);
	}

	public void newTable() {
		push(new LuaTable());
	}

	public void pushNumber(double d) {
		push(LuaValue.valueOf(d));
	}

	public void pushString(String s) {
		push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	/** Pushes the object as a userdata that Lua can only hand back. */
	public void pushJavaObject(Object o) {
		push(LuaValue.userdataOf(o));
	}

	public void pushJavaFunction(final JavaFunction f) throws LuaException {
		push(new VarArgFunction() {
			final LuaValue self = LuaValue.userdataOf(f);

			public Varargs invoke(Varargs args) {
				return f.L.call(f, self, args);
			}
		});
	}

	/** A userdata's object, a number as Double, a string, a boolean, or null for nil. */
	public Object toJavaObject(int idx) throws LuaException {
		LuaValue v = at(idx);
		switch (v.type()) {
		case LuaValue.TNIL: return null;
		case LuaValue.TBOOLEAN: return Boolean.valueOf(v.toboolean());
		case LuaValue.TNUMBER: return Double.valueOf(v.todouble());
		case LuaValue.TSTRING: return v.tojstring();
		case LuaValue.TUSERDATA: return v.touserdata();
		}
		throw new LuaException("no Java object for a Lua " + v.typename());
	}

	/** A number, or a string that reads as one, else 0. */
	public double toNumber(int idx) {
		LuaValue n = at(idx).tonumber();
		return n.isnil() ? 0 : n.todouble();
	}

	public boolean isNumber(int idx) {
		return !at(idx).tonumber().isnil();
	}

	public boolean isBoolean(int idx) {
		return at(idx).isboolean();
	}

	/** false only for nil and false. */
	public boolean toBoolean(int idx) {
		return at(idx).toboolean();
	}

	/** A string's text, a number as Lua 5.1 writes it (%.14g), else null. */
	public String toString(int idx) {
		LuaValue v = at(idx);
		if (v.type() == LuaValue.TNUMBER)
			return format(v.todouble());
		return v.type() == LuaValue.TSTRING ? v.tojstring() : null;
	}

	private static String format(double d) {
		if (Double.isNaN(d))
			return "nan";
		if (Double.isInfinite(d))
			return d > 0 ? "inf" : "-inf";
		if (d == 0)
			return 1 / d < 0 ? "-0" : "0";
		BigDecimal b = new BigDecimal(d).round(new MathContext(14));
		int x = b.precision() - b.scale() - 1;
		if (x >= -4 && x < 14)
			return b.stripTrailingZeros().toPlainString();
		int e = Math.abs(x);
		return b.movePointLeft(x).stripTrailingZeros().toPlainString() + (x < 0 ? "e-" : "e+") + (e < 10 ? "0" : "") + e;
	}
}
