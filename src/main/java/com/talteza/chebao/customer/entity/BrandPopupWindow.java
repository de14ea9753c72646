/*
 * A full-width popup over an activity that lists parts brands. The view is inflated once, in the
 * constructor. showBrands fills the list and reports a tapped brand's id to the caller's handler.
 * The same handler is also given to the adapter. A release above the top of the pop_layout view
 * closes the window.
 */
package com.talteza.chebao.customer.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.PartsManufactureAdapter;
import com.talteza.chebao.customer.model.PartsBrandInfo;

import java.util.List;

public class BrandPopupWindow extends PopupWindow{
    private ListView listView;
    View contentView;
    private Activity activity;
	/**
	 * The layout is inflated with a null parent, so the popup's own width and height settings
	 * govern its size. setFocusable(true) lets the popup take key input while it is shown.
	 */
	public BrandPopupWindow(final Activity activity){
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.selectcitypop, null);
        listView = (ListView) contentView.findViewById(R.id.lvCity);
        setContentView(contentView);//设置View  
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置宽  
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置高  
        setFocusable(true);  
        this.setAnimationStyle(R.style.Anim_style);//设置动画  
        // The popup background comes from the app's main background colour.
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.main_bg_color));  
        this.setBackgroundDrawable(dw);//设置弹出窗体的背景  
        //控制弹窗点击屏幕其他区域消失  
        contentView.setOnTouchListener(new View.OnTouchListener(){  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                // Both values are read on every touch, so the tap area tracks the current layout.
                // y is measured relative to contentView.
                int height = contentView.findViewById(R.id.pop_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }                 
                // Returning true consumes every touch on contentView, including touches that do
                // not dismiss.
                return true;  
            }  
        });  
	}
	
	/**
	 * Replaces any earlier adapter and item listener. brands must stay the list the adapter shows,
	 * because positions index into it.
	 */
	public void showBrands(final List<PartsBrandInfo> brands, final Handler handler){
		PartsManufactureAdapter adapter = new PartsManufactureAdapter(activity, brands, handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends message what 1 with the tapped brand's id as obj. For example, tapping row
				// 2 sends brands.get(2).getId().
				handler.sendMessage(Message.obtain(handler, 1, brands.get(position).getId())); 
			}
		});
	}

}
