package com.dralatec.battle;

public class SeededRandom
{
	private long seed;
	
	public SeededRandom()
	{
	   this(System.currentTimeMillis());
	}
	
	public SeededRandom(long seed)
	{
		setSeed(seed);
	}
	
	/**
	 * Advances the 48-bit linear congruential state and returns its
	 * highest <code>bits</code> bits.
	 */
	protected synchronized int next(int bits)
	{
	    // Same 48-bit multiplier and increment as java.util.Random, so equal seeds replay equal
	    // sequences.
	    seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
	    return (int)(seed >>> (48 - bits));
	}
	
   /**
    * Resets the generator state from the given seed.
    */
	public synchronized void setSeed(long seed)
	{
		this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
	}

   /**
    * Returns a value between 0 (inclusive) and <code>n</code> (exclusive).
    * Throws IllegalArgumentException if <code>n</code> is not positive.
    */
	public int nextInt(int n)
	{
		int bits, val;
		
	    if (n <= 0) 
	    	throw new IllegalArgumentException("n must be positive");
	
	    // For powers of two the high bits are scaled directly. With n = 8 the result is the top 3
	    // of the 31 bits.
	    if ((n & -n) == n)  // n is a power of 2
	        return (int)((n * (long)next(31)) >> 31);
	
	    do {
	        bits = next(31);
	        val = bits % n;
	    } while (bits - val + (n-1) < 0);
	    return val;
	}
}
