/*
 * Shows a full-width popup listing cities, built from an inflated layout that holds a list view.
 * The caller constructs it with an Activity, then calls showCities to attach a footer and an
 * adapter over the given cities and handler. The popup takes focus, and a finger lifted above the
 * top of its inner layout dismisses it.
 */
package com.talteza.chebao.customer.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.CityListAdapter;
import com.talteza.chebao.customer.model.CityInfo;

import java.util.List;

public class CityPopupWindow extends PopupWindow {
  View popupView;
  private ListView cityListView;
  private Activity activity;

  /**
   * Suppresses the warning for the single-argument Resources.getColor used for the background
   * below.
   */
  @SuppressWarnings("deprecation")
  public CityPopupWindow(Activity context) {
    super(context);
    this.activity = context;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    popupView = inflater.inflate(R.layout.selectcitypop, null);
    cityListView = (ListView) popupView.findViewById(R.id.lvCity);
    this.setContentView(popupView);
    this.setWidth(LayoutParams.MATCH_PARENT);
    this.setHeight(LayoutParams.WRAP_CONTENT);
    this.setFocusable(true);// 获取焦点
    this.setAnimationStyle(R.style.Anim_style);
    // A background drawable is set so the popup has a defined backdrop and fill colour rather than
    // the default.
    ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.main_bg_color));
    this.setBackgroundDrawable(colorDrawable);
    popupView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Both this top edge and the event's y are measured relative to popupView, so the touch is
        // above the inner layout exactly when y is less than this value.
        int height = popupView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (y < height) {
            dismiss();
          }
        }
        // Returns true for every touch, so the popup view consumes all touch events, not only the
        // ones that dismiss it.
        return true;
      }
    });
  }

  public void showCities(List<CityInfo> cities, Handler handler) {
    // The footer is inflated with no parent and attachToRoot false and added before setAdapter,
    // the order older ListView versions require for footers.
    View footer = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer, null, false);
    cityListView.addFooterView(footer);
    CityListAdapter adapter = new CityListAdapter(activity, cities, handler);
    cityListView.setAdapter(adapter);
  }
}
