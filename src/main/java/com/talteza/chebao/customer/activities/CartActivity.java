/*
 * Cart screen that puts a CartFragment under a top bar with back, home and edit controls. The edit
 * control is a toggle held in the editing field. Each tap flips the field, passes the new value to
 * the fragment through setEditMode, and swaps the label between edit and finish.
 */
package com.talteza.chebao.customer.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteza.chebao.R;

public class CartActivity extends CommonActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private CartFragment cartFragment;
    private TextView editButton;
    private FrameLayout homeLayout;
    private ImageView homeButton;
    /**
     * Starts false to match the edit label set in initViews.
     */
    private boolean editing = false;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.topbarTitle);
        titleView.setText(getString(R.string.menuCart));

        homeLayout = (FrameLayout) findViewById(R.id.topbarHomelayout);
        homeLayout.setVisibility(View.VISIBLE);
        homeButton = (ImageView) findViewById(R.id.topbarHome);
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this);


        // The label and the editing flag must stay paired: "edit" while editing is false, "finish"
        // while it is true.
        editButton = (TextView) findViewById(R.id.topbar_cart_edit);
        editButton.setText(getString(R.string.edit));
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);



        // A CartFragment is added only when cart_fragment holds none; after recreation the
        // restored one is used, so no second fragment is stacked.
        FragmentManager fragmentManager = getSupportFragmentManager();
        cartFragment = (CartFragment) fragmentManager.findFragmentById(R.id.cart_fragment);
        if (cartFragment == null) {
            cartFragment = new CartFragment();
            fragmentManager.beginTransaction().add(R.id.cart_fragment,
                    cartFragment).commit();
        }
    }

    /**
     * Home calls openMainActivity, and back simply finishes this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbarHome:
                    openMainActivity(this);
                break;
            case R.id.topbarBack:
                finish();
                break;
            case R.id.topbar_cart_edit:
                // Each tap inverts editing and pushes the same value to cartFragment, so the
                // fragment mode and the button label change together.
                if (editing) {
                    editing = false;
                    cartFragment.setEditMode(editing);
                    editButton.setText(getString(R.string.edit));
                } else {
                    editing = true;
                    cartFragment.setEditMode(editing);
                    editButton.setText(getString(R.string.finish));
                }
                break;
		default:
			break;

		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById lookup and the
        // fragment container depend on it.
        setContentView(R.layout.activity_cart);
        initViews();
    }
}
