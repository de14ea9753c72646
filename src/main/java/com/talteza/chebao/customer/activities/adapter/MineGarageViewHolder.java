/*
 * Keeps a garage row's subviews, which MineGarageAdapter looks up once when it inflates the row
 * and stores in the row's tag, so binding a recycled row needs no findViewById; the adapter
 * reference is set but never read here.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class MineGarageViewHolder {
    public TextView plateNumber;
    public TextView frameNumber;
    public TextView mileage;
    public TextView registerTime;
    public Button reportButton;
    public TextView carName;
    public ImageView carIcon;
    public ImageButton editButton;
    public ImageButton deleteButton;
    public ImageView frameNumberImage;

    final MineGarageAdapter adapter;

    MineGarageViewHolder(MineGarageAdapter adapter){
        this.adapter = adapter;
    }
}
