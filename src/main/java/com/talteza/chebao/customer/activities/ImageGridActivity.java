/*
 * Hosts the VideoChooserActivity fragment directly in the window's content view, with no layout of
 * its own.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ImageGridActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag lookup finds a fragment restored after recreation, so a second copy is not
        // added.
        if(getSupportFragmentManager().findFragmentByTag("ImageGridActivity")==null){
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.add(android.R.id.content, new VideoChooserActivity(),"ImageGridActivity");
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the call to super lets FragmentActivity deliver the result to its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
