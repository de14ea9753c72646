package com.talteza.chebao.customer.activities;

import com.talteza.chebao.customer.account.IdCallback;

/**
 * Stores the id returned by the VIN photo upload so the next save can send it.
 */
class AddCarActivity$7 implements IdCallback{
    final AddCarActivity activity;

    AddCarActivity$7(AddCarActivity addCarActivity){
        activity = addCarActivity;
    }

    @Override
    public void onResult(String id){
        // Each new upload overwrites the previous id, so the last one to return wins.
        activity.vinAssetId = id;
    }
}
