/*
 * Colour remap table: an RGB value found in colors_old is replaced by the entry at the same index
 * in colors_new, and the low alpha byte is kept; only Colors[0] is filled.
 */
package st;

public class ColorGroup {
	public final static int LENGTH = 10;//这里要根据颜色变化的逻辑来修改
	public static ColorGroup[] Colors = new ColorGroup[LENGTH];
	//注意这里的颜色顺序一定要按照 RGB24 0xFF0000FF这样的格式来
    static{
    	Colors[0] = new ColorGroup(new int[]{0x820},
    							   new int[]{0xFF0000});
    }

	
	public int[] colors_old = null;
	public int[] colors_new = null;
	public ColorGroup(int[] _old, int[] _new)
	{
		colors_old = _old;
		colors_new = _new;
	}
	

	public int getColor(int _color)
	{
		for(int i = 0; i < colors_old.length; i++)
		{
			// Compares the top 24 bits with colors_old[i]: 0x000820FF matches 0x820 and becomes
			// 0xFF0000FF, while colours with no match come back unchanged.
			if(((_color >> 8)&0xffffff) == (colors_old[i]&0xffffff))
			{
				return (((colors_new[i]&0xffffff) << 8) | (_color&0xff));
			}
		}
		return _color;
	}
}
