/*
 * Application subclass that sets up process-wide state at startup. It publishes itself and its
 * context through static fields, creates the preferences helper, starts the shared chat SDK helper
 * and configures the global image loader. It also keeps a list of live activities so exitApp can
 * finish them all before ending the process. Chat account and contact calls are forwarded to the
 * single static ChatSdkHelper.
 */
package com.talteza.chebao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.easemob.chat.domain.User;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talteza.chebao.customer.config.AppPrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheBao extends Application {
	
	/**
	 * Assigned in onCreate; null until the application has been created.
	 */
	public static Context appContext;	
	public static String currentUserId = "";	
	/**
	 * One helper shared by the whole process; it is created when the class loads and initialised
	 * in onCreate.
	 */
	public static ChatSdkHelper chatHelper = new ChatSdkHelper();

	private static CheBao instance;

	/**
	 * Activities registered through addActivity, without duplicates; exitApp walks this list to
	 * finish them.
	 */
	private List<Activity> activityStack = new ArrayList<Activity>();
	public static CheBao getInstance() {
	    return instance;
	}
	
	public static boolean debug = false;
	
	@Override
	public void onCreate() {	
		super.onCreate();
		
		// appContext must be assigned before chatHelper.onInit, which receives it as its argument;
		// instance is set here so getInstance returns non-null from now on.
		appContext = this;
		instance = this;
		customerManager = new AppPrefsHelper(this);
		chatHelper.onInit(appContext);
        initImageLoader();		
	}
	
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/chebao/image_cache");

		// Three download threads run at priority NORM_PRIORITY - 2 (5 - 2 = 3). The memory cache
		// is capped at 50 * 1024 * 1024 = 52,428,800 bytes and the disk cache at 200 MiB, file
		// names are hashed from the URI, and connect and read timeouts are both 5,000 ms.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(getApplicationContext())
						.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCacheSize(50 * 1024 * 1024)
						.discCache(new UnlimitedDiskCache(cacheDir))
						.discCacheSize(200 * 1024 * 1024)
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator())
						.imageDownloader(
								new BaseImageDownloader(getApplicationContext(),
										5 * 1000, 5 * 1000))
						.defaultDisplayImageOptions(
								DisplayImageOptions.createSimple()).build());
	}
		
	public void addActivity(Activity activity){  
        // The contains check keeps an activity from being listed twice when it is added again.
        if(!activityStack.contains(activity)){
        		activityStack.add(activity);
        }
    }
    public void exitApp(){  
        // Exceptions while finishing are only printed; the finally block still runs, so the
        // process is always terminated.
        try{
            for(Activity activity:activityStack){
                activity.finish();
            }  
        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
        		// MobclickAgent is told about the kill before System.exit(0) ends the process.
        		MobclickAgent.onKillProcess(appContext);
            System.exit(0);  
        }
    } 
    
	public void setHxId(String hxId) {
		chatHelper.setHXId(hxId);
	}
	
	public void setHxPassword(String password) {
		chatHelper.setPassword(password);
	}
	
	public String getHxId() {
		return chatHelper.getHXId();
	}
	
	/**
	 * Delegates to ChatSdkHelper.getContacts, which loads lazily and can return null.
	 */
	public Map<String, User> getContacts() {
		return chatHelper.getContacts();
	}

	public void removeActivity(Activity activity){  
        // Removing an activity that is not in the list does nothing.
        if(activityStack.contains(activity))
        	activityStack.remove(activity);
    }

    public final String usernameKey = "username";
	/**
	 * Created in onCreate; other classes reach it through getInstance(), for example to read the
	 * owner id.
	 */
	public AppPrefsHelper customerManager;
	
}
