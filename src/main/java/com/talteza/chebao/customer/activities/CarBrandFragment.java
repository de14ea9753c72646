/*
 * Shows car brands in an expandable list, optionally preceded by the owner's saved cars, and opens
 * a style screen when a brand style is picked. onCreate builds the progress dialog and
 * onCreateView inflates the list. onActivityCreated loads the saved cars when the constructor flag
 * is set, then setupListView binds the adapter and click listeners and loads the brands. Brands
 * come from JSON stored by the customer manager, or from the brands endpoint when none are stored.
 * Saved cars come from DataCache.cars or from the owner's cars endpoint. The listener classes
 * clear and refill carBrands and carInfos in place, then notify the adapter.
 */
package com.talteza.chebao.customer.activities;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.CarBrandAdapter;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.CarBrand;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.CarVolume;
import com.talteza.chebao.customer.service.CoreService;
import com.talteza.chebao.customer.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CarBrandFragment extends Fragment {

	ProgressDialog progressDialog;
	/**
	 * Stays null when the constructor flag is false; getCarInfoCount then returns 0 and the list
	 * shows brands only.
	 */
	List<CarInfo> carInfos;
    String logTag = "BrandFragment";
    CarBrandAdapter brandAdapter;
    private boolean loadCarInfos = false;
    private ExpandableListView listView;
    /**
     * This same list instance is handed to the adapter, so the loaders clear and refill it rather
     * than assign a new one.
     */
    List<CarBrand> carBrands;

    public CarBrandFragment(boolean flag) {
        loadCarInfos = flag;
        carBrands = new ArrayList();
    }

    private void setupListView() {

       if (carBrands == null) {
            carBrands = new ArrayList();
       }

       // The adapter is created only once and is reused if the view is rebuilt.
       if(brandAdapter == null) {
    	   brandAdapter = new CarBrandAdapter(getActivity(), carBrands, carInfos);
       }
       listView.setAdapter(brandAdapter);
       listView.setGroupIndicator(null);
       listView.setOnChildClickListener(new ChildClickListener(this));
       listView.setOnGroupClickListener(new GroupClickListener(this));
       // Brands load after the adapter is set, so a load that finds stored data can notify the
       // adapter at once.
       loadBrands();
    }

    // saved cars take the leading groups, plus one header and one footer group
    final int getCarInfoCount() {
        // Example: with 3 saved cars the count is 5, so group 0 is the header, groups 1 to 3 are
        // the cars, group 4 is the footer and brands start at group 5. With null or empty carInfos
        // the count is 0 and brands start at group 0.
        return carInfos != null && carInfos.size() > 0 ? carInfos.size() + 2 : 0;
    }

    private void loadCachedCarInfos() {
        if (carInfos == null) {
            carInfos = new ArrayList();
        }
        List list = DataCache.cars;
        // A non-empty cache replaces the list created above with DataCache.cars itself. Otherwise
        // the empty list is kept and later filled by the cars response listener.
        if (list != null && list.size() > 0) {
            carInfos = DataCache.cars;
        } else {
            fetchCarInfos();
        }
    }

    /**
     * Requests ownerInfoUrl/{ownerId}/cars. The start time only feeds the elapsed-time log in the
     * response listener.
     */
    private void fetchCarInfos() {
        Uri.Builder builder = Uri.parse(ApiEndpoints.ownerInfoUrl).buildUpon();
        // The owner id becomes a single path segment via String.valueOf.
        builder.appendPath(String.valueOf(CheBao.getInstance().customerManager.ownerId().get()));
        builder.appendPath("cars");
        long l = System.currentTimeMillis();
        CarInfoResponseListener carInfoResponseListener = new CarInfoResponseListener(this, l);
        CarInfoErrorListener carInfoErrorListener = new CarInfoErrorListener(this);
        AccountApi.getInstance(getActivity()).sendGet(logTag, builder.toString(), carInfoResponseListener, carInfoErrorListener);
    }
    
    private void loadBrands() {
		try {
			// Any exception while reading or parsing the stored brand JSON starts CoreService with
			// the action getModelData instead.
			String str = CheBao.getInstance().customerManager.carBrandsJson().get();
	       	 List<CarBrand> models = null;
	       	 if(str != null && !"".equals(str)) {
	       		 models = JsonUtils.fromJsonList(str, CarBrand.class);
	       	 }
	       	 if(models != null && models.size() != 0) {
	       		carBrands.clear();
	       		carBrands.addAll(models);
	       	 	if (brandAdapter != null)  {
	       	 		brandAdapter.notifyDataSetChanged();
	       	 	}
	       	 }

		} catch (Exception e) {
			Intent intent = new Intent(getActivity(), CoreService.class);
	        intent.setAction("getModelData");
	        getActivity().startService(intent);
		}
		
		// If brands are still empty here (nothing stored, empty JSON, an empty parse or a parse
		// failure), a request to brandsUrl is made under the log tag MODEL, and its listener fills
		// carBrands.
		if(carBrands == null || carBrands.size() <= 0) {
			Uri.Builder builder = Uri.parse(ApiEndpoints.brandsUrl).buildUpon();
	        long l = System.currentTimeMillis();
	        CarBrandResponseListener carBrandResponseListener = new CarBrandResponseListener(this, l);
	        CarBrandErrorListener carBrandErrorListener = new CarBrandErrorListener(this);
	        AccountApi.getInstance(getActivity()).sendGet("MODEL", builder.toString(), carBrandResponseListener, carBrandErrorListener);
		}
    }

    public void openStyleFragment(long brandId, String brandName, String logo, List<CarVolume> volumes) {
        // Replaces the simple_fragment container with the style screen and adds the change to the
        // back stack, so Back returns to this list.
        CarSelectFragment carSelectFragment = new CarSelectFragment(brandId, brandName, logo, volumes);
        android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.simple_fragment, carSelectFragment);
        fragmentTransaction.setTransition(android.app.FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Cars load before setupListView so that carInfos exists when the adapter is built.
        if (loadCarInfos)
            loadCachedCarInfos();
        setupListView();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (progressDialog == null) {
        	progressDialog = new ProgressDialog(getActivity());
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {

        // The layout's root must be the ExpandableListView, because it is cast directly and
        // inflated without a parent.
        listView = (ExpandableListView) layoutinflater.inflate(R.layout.fragment_choose_brand, null);
        listView.setDivider(null);
        return listView;
    }
}
