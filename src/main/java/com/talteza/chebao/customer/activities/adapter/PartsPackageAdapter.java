/*
 * Builds a list of parts directories in which position 0 is a package directory, shown as a name
 * and up to three child slots, and every later position shows its name above a three-column grid
 * of its children. Taps on the package row reach onClick, which reads directories.get(0) again to
 * choose a target, while each grid gets its own item listener that captures its row index. Each
 * path starts PartsListActivity with a directory id and name, except the package name, which opens
 * MaintainListActivity. The two row types use different layouts and holders, so getView checks
 * what a recycled view carries before reusing it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.MaintainListActivity;
import com.talteza.chebao.customer.activities.PartsListActivity;
import com.talteza.chebao.customer.model.PartsDirectory;
import com.talteza.chebao.customer.view.MyGridView;

import java.util.List;

public class PartsPackageAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	/**
	 * Read again by onClick and the grid listeners when a tap happens, not captured when the row
	 * is bound.
	 */
	List<PartsDirectory> directories;

	public PartsPackageAdapter(Context context, List<PartsDirectory> directories) {
		super();
		this.context = context;
		this.directories = directories;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return directories == null ? 0 : directories.size();
	}

	@Override
	public Object getItem(int position) {
		return directories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		// first row: package entry with up to three sub-directories
		if(i==0){
			// The package row is inflated fresh on every call and convertView is ignored, so slot
			// visibility always starts from the layout's defaults and a GONE from an earlier bind
			// never carries over.
			PackageItemHolder holder = new PackageItemHolder(this);
			PartsDirectory packageDirectory = directories.get(i);
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_parts_package_item, null);
			holder.smallLayout =  (LinearLayout) convertView.findViewById(R.id.maintaim_small_layout);
			holder.middleLayout =  (LinearLayout) convertView.findViewById(R.id.maintaim_middle_layout);
			holder.bigLayout =  (LinearLayout) convertView.findViewById(R.id.maintaim_big_layout);
			holder.smallName = (TextView) convertView.findViewById(R.id.maintaim_small_name);
			holder.middleName = (TextView) convertView.findViewById(R.id.maintaim_middle_name);
			holder.bigName = (TextView) convertView.findViewById(R.id.maintaim_big_name);
			holder.name = (TextView) convertView.findViewById(R.id.maintaim_name);
			// Name slots are only overwritten when the name is non-empty, so a blank child keeps
			// the layout's default text; a missing child hides its slot.
			if(packageDirectory != null){
				if(packageDirectory.getName()!=null&&!"".equals(packageDirectory.getName())){
					holder.name.setText(packageDirectory.getName());
				}
				// Example: with two children, the small and middle slots get names and the big
				// slot is set GONE because size() > 2 fails.
				if(packageDirectory.getChildren()!=null&&packageDirectory.getChildren().size()>0){
					if(packageDirectory.getChildren().get(0).getName()!=null&&!"".equals(packageDirectory.getChildren().get(0).getName())){
						holder.smallName.setText(packageDirectory.getChildren().get(0).getName());
					}
				}else{
					holder.smallLayout.setVisibility(View.GONE);
				}
				if(packageDirectory.getChildren()!=null&&packageDirectory.getChildren().size()>1){
					if(packageDirectory.getChildren().get(1).getName()!=null&&!"".equals(packageDirectory.getChildren().get(1).getName())){
						holder.middleName.setText(packageDirectory.getChildren().get(1).getName());
					}
				}else{
					holder.middleLayout.setVisibility(View.GONE);
				}
				if(packageDirectory.getChildren()!=null&&packageDirectory.getChildren().size()>2){
					if(packageDirectory.getChildren().get(2).getName()!=null&&!"".equals(packageDirectory.getChildren().get(2).getName())){
						holder.bigName.setText(packageDirectory.getChildren().get(2).getName());
					}
				}else{
					holder.bigLayout.setVisibility(View.GONE);
				}
			}
			// The three slots and the package name share this adapter as listener, and onClick
			// tells them apart by view id.
			holder.smallLayout.setOnClickListener(this);
			holder.middleLayout.setOnClickListener(this);
			holder.bigLayout.setOnClickListener(this);
			holder.name.setOnClickListener(this);
			// Tagging the package holder lets a later row see that a recycled view came from
			// position 0 and inflate its own layout instead of casting.
			convertView.setTag(holder);
		}else{// other rows: grid of sub-directories
			PartsItemHolder holder ;
			if (convertView == null) {
				holder = new PartsItemHolder(this);
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_parts_item, null);
				holder.grid = (MyGridView) convertView.findViewById(R.id.parts_product_list);
				holder.name = (TextView) convertView.findViewById(R.id.parts_name);
				convertView.setTag(holder);
			} else {
				Object object = convertView.getTag();
				
				// A view tagged with PackageItemHolder has the package layout, which has no grid,
				// so it is replaced by a freshly inflated grid row; a null tag also leads to a new
				// inflation.
				if (object == null||object instanceof PackageItemHolder) {
					holder = new PartsItemHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.activity_parts_item, null);
					holder.grid = (MyGridView) convertView.findViewById(R.id.parts_product_list);
					holder.name = (TextView) convertView.findViewById(R.id.parts_name);
					convertView.setTag(holder);
				} else {
					holder = (PartsItemHolder) object;
				}
			}
			// ColorDrawable(0) is fully transparent, so tapping a grid cell shows no highlight.
			holder.grid.setSelector(new ColorDrawable(0));
			holder.grid.setNumColumns(3);
	        holder.grid.setGravity(Gravity.CENTER);
			if(directories.get(i)!=null){
				holder.name.setText(directories.get(i).getName());
			}
			// A new inner adapter is built on each bind, so the grid shows the current children
			// list of entry i.
			PartsClassAdapter adapter = new PartsClassAdapter(context, directories.get(i).getChildren());
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int j, long id) {
					// j is the tapped cell and i the captured row index, so the cell maps to child
					// j of directory i, looked up at tap time.
					Intent intent = new Intent(context, PartsListActivity.class);
					intent.putExtra("directoryId", directories.get(i).getChildren().get(j).getId());
					intent.putExtra("directoryName", directories.get(i).getChildren().get(j).getName());
					context.startActivity(intent);
				}
				
			});
			holder.grid.setAdapter(adapter);
			// With the tag cleared, this view reaches the null-tag branch when it is recycled and
			// is inflated again rather than reused.
			convertView.setTag(null);
		}
		
		return convertView;
	}
	/**
	 * Each slot opens child 0, 1 or 2 of directory 0 with isPackage set; a slot whose child doesn't
	 * exist is hidden. The package name opens the goods of the whole package (directory 0).
	 */
	@Override
	public void onClick(View v) {
		
		// Every case reads directories.get(0), so these taps always target the package row; it is
		// the only row that registers this listener.
		switch(v.getId()){
		case R.id.maintaim_small_layout:
			Intent intent=new Intent(context, PartsListActivity.class);
			intent.putExtra("directoryId", directories.get(0).getChildren().get(0).getId());
			intent.putExtra("directoryName", directories.get(0).getChildren().get(0).getName());
			intent.putExtra("isPackage", true);
			context.startActivity(intent);
			break;
		case R.id.maintaim_middle_layout:
			Intent intent1=new Intent(context, PartsListActivity.class);
			intent1.putExtra("directoryId", directories.get(0).getChildren().get(1).getId());
			intent1.putExtra("directoryName", directories.get(0).getChildren().get(1).getName());
			intent1.putExtra("isPackage", true);
			context.startActivity(intent1);
			break;
		case R.id.maintaim_big_layout:
			Intent intent2=new Intent(context, PartsListActivity.class);
			intent2.putExtra("directoryId", directories.get(0).getChildren().get(2).getId());
			intent2.putExtra("directoryName", directories.get(0).getChildren().get(2).getName());
			intent2.putExtra("isPackage", true);
			context.startActivity(intent2);
			break;
		case R.id.maintaim_name:
			Intent intent3=new Intent(context, MaintainListActivity.class);
			// Only the package id is passed here, with no name or isPackage extra.
			intent3.putExtra("directoryId", directories.get(0).getId());
			context.startActivity(intent3);
			break;
		}
	}

}
