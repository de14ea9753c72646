/*
 * Hosts the brand-picking fragment used to choose a car style and passes it the isShowMineCar flag
 * from the starting intent; the back button ends the screen with a cancelled result.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteza.chebao.R;

public class  ChooseBrandActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView titleView;
    private boolean showMineCar=false;

    private void initViews(){
        backButton=(ImageView)findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView=(TextView)findViewById(R.id.topbarTitle);
        titleView.setText(getResources().getString(R.string.choose_car_style));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topbarBack:
                // Reports RESULT_CANCELED with an empty Intent, so the caller gets a non-null data
                // object.
                setResult(RESULT_CANCELED,new Intent());
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_brand);
        initViews();
        showMineCar=getIntent().getBooleanExtra("isShowMineCar",false);
        // On recreation the fragment manager restores the earlier fragment, so adding only when
        // there is no saved state keeps a single fragment in the container.
        if(savedInstanceState == null) {
            // Add the fragment on initial activity setup
            CarBrandFragment carBrandFragment= new CarBrandFragment(showMineCar);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.simple_fragment, carBrandFragment)
                    .commit();
        }
    }
}
