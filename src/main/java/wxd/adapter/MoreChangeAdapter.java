/*
 * Feeds a list view with MoreInfo entries, one inflated row per entry with text fields, a button
 * and an icon. Rows are recycled through a ViewHolder kept in each view's tag. Icons come from
 * AsyncImageLoader, either returned directly or delivered later through a callback. Each button
 * and icon is tagged with its row position, so the handlers read the entry the row shows now and
 * not the one it showed when it was created.
 */
package wxd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxd.bean.MoreInfo;
import wxd.util.AsyncImageLoader;
import wxd.view.R;

public class MoreChangeAdapter extends BaseAdapter {

	private Activity activtiy;
	private Context context;
	private LayoutInflater inflater; 
	ArrayList data;
	ViewHolder holder;
	private int i=0;


	private AsyncImageLoader loader = new AsyncImageLoader();
	public Handler handler;
	public static Handler _handler;
	
	public MoreChangeAdapter(Activity activity,Context context,ArrayList data){
		// A null list is replaced by an empty one so that getCount and getItem never see null.
		if(data!=null) this.data=data;
		else this.data = new ArrayList();
        this.context = context;
		this.activtiy = activity;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		
		return data.size();
	}

	public Object getItem(int position) {
		
		return data.get(position);
	}

	public long getItemId(int position) {
		
		// The position doubles as the item id.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Only a fresh view is inflated and has its children looked up. A recycled view gets its
		// holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.g_more_item1, null);
			holder.more_icon = (ImageView)convertView.findViewById(R.id.more_listview_icon);
			holder.more_info = (TextView)convertView.findViewById(R.id.more_listview_info);
			holder.more_name = (TextView)convertView.findViewById(R.id.more_listview_name);
			holder.more_sort = (TextView)convertView.findViewById(R.id.more_list_sort);
			holder.more_size = (TextView)convertView.findViewById(R.id.more_listview_size);
			holder.more_down = (Button)convertView.findViewById(R.id.more_listview_downicon);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//设置数据
		holder.more_info.setText(((MoreInfo)data.get(position)).getInfo());
		holder.more_name.setText(((MoreInfo)data.get(position)).getName());
		holder.more_sort.setText(((MoreInfo)data.get(position)).getSort());
		// Appending "" turns the size into text, because setText with a bare int would treat it as
		// a resource id.
		holder.more_size.setText(((MoreInfo)data.get(position)).getSize()+"");
		holder.more_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position comes from the button's tag, which is set again on every bind, so a
				// recycled button reports its current row.
				int i = (Integer)v.getTag();
				String url = ((MoreInfo)data.get(i)).getPathUrl();
			}
		});
		// 点击时按标签取出对应条目
		holder.more_down.setTag(position);
		//图片的异步加载
		final ImageView icon = holder.more_icon;// 本条目的图标
		// Tagging the icon with its position lets the load callback check that the row still shows
		// this entry.
		icon.setTag(position);
		Bitmap bmp = loader.loadImage(((MoreInfo)data.get(position)).getIcon(), new AsyncImageLoader.Callback() {
			
			@Override
			public void imageLoaded(String imageUrl, Bitmap bmp) {
				// If the row was recycled before the image arrived, its tag now holds another
				// position and the late bitmap is dropped. For example, an image loaded for
				// position 2 is not set while the tag reads 9.
				if(icon != null&&bmp!=null&&Integer.valueOf(position).equals(icon.getTag()))
					icon.setImageBitmap(bmp);
			}
		});
		// A bitmap returned directly is shown at once. A null result leaves the icon to the
		// callback.
		if(bmp!=null)holder.more_icon.setImageBitmap(bmp);
		
		return convertView;
	}
	
	
	
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	class ViewHolder
	{
		ImageView more_icon;
		TextView more_info;
		TextView more_name;
		TextView more_sort;
		TextView more_size;
		Button more_down;
		
	}

}
