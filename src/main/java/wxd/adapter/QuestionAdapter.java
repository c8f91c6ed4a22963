/*
 * Shows an array of strings as plain text rows with a fixed size, 10-pixel padding and a dark grey
 * colour. It builds a new TextView for every row and never reuses convertView.
 */
package wxd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class QuestionAdapter extends BaseAdapter {

	private String[] data;
	private Context context;
	private int textSize;
	
	public QuestionAdapter(Context context,String[] data,int textSize){
		// Null or empty input becomes a zero-length array, so getCount returns 0.
		if(data!=null&&data.length>0) this.data=data;
		else this.data = new String[0];
		this.textSize=textSize;
        this.context = context;
	}
	
	public void change(String[] data){
		// A null or empty array keeps the old data, but the list is still told to refresh.
		if(data!=null&&data.length>0) this.data=data;
		notifyDataSetChanged();
	}
	public int getCount() {
		
		return data.length;
	}

	public Object getItem(int position) {
		
		return data[position];
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		TextView item = new TextView(context);
		item.setText(data[position]);
		item.setTextSize(textSize);
		item.setPadding(10, 10, 10, 10);
		item.setTextColor(Color.parseColor("#222222"));
		return item;
	}

}
