/*
 * Lists MoreGameInfo entries as numbered rows with a title and a time, and reuses recycled row
 * views through a ViewHolder held in each view's tag.
 */
package wxd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxd.bean.MoreGameInfo;
import wxd.view.R;

public class MoreGameAdapter extends BaseAdapter {
	
	private LayoutInflater inflater; 
	private Context context;
	private ArrayList data;
	
	public MoreGameAdapter(Context context,ArrayList data){
		// A null list becomes an empty one, so the count is 0 and no call fails.
		if(data!=null) this.data=data;
		else this.data = new ArrayList();
        this.context = context;
        inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		
		return data.size();
	}

	public Object getItem(int position) {
		
		return data.get(position);
	}

	public long getItemId(int position) {
		
		// Every row reports id 0, and the position is not used.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Views are inflated and looked up only once, then reused through the holder stored in
		// their tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.g_moregame_item, null);
			holder.tvtitle = (TextView)convertView.findViewById(R.id.moregame_item_title);
			holder.tvtime = (TextView)convertView.findViewById(R.id.moregame_item_time);
			holder.tvnumber = (TextView)convertView.findViewById(R.id.moregame_item_number);
			
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tvtitle.setText(((MoreGameInfo)data.get(position)).getTitle());
		holder.tvtime.setText(((MoreGameInfo)data.get(position)).getTitle_time());
		// Numbering starts at 1, so position 0 shows "1.".
		holder.tvnumber.setText((position+1)+".");
		
		return convertView;
	}

	class ViewHolder
	{
		TextView tvtitle;
		TextView tvtime;
		TextView tvnumber;
	}
}
