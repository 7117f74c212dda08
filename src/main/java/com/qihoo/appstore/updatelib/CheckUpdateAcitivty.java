/*
 * Shows an invisible activity whose only visible part is an update dialog, built from the AppInfo
 * parcelable passed in the launching intent's extras. The dialog's message and buttons depend on
 * two AppInfo flags. When app-store updating is enabled, a red positive button is added; it hands
 * the update to the installed store or runs a patch update. The neutral button always runs a
 * direct update. Any button click dismisses the dialog, and the dismiss listener finishes the
 * activity, so the activity lasts exactly as long as its dialog.
 */
package com.qihoo.appstore.updatelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.WindowManager;

public class CheckUpdateAcitivty extends Activity implements DialogInterface.OnClickListener,DialogInterface.OnDismissListener{

	private static final String TAG = "CheckUpdateAcitivty";
	
	/**
	 * Set once in onCreate from the "UpdateInfo" extra and read by every handler; if it is null
	 * the activity finishes before any dialog exists.
	 */
	AppInfo mInfo;
	
	/**
	 * Any exception from the update call is swallowed and logged only in debug mode, so a failed
	 * direct update shows nothing to the user.
	 */
	private void doDirectDownload(){
		try {
			UpdateManager.doUpdate(this, mInfo);
		} catch (Exception e) {
			if(UpdateManager.isDebug()){
				Log.w(TAG, "doDirectDownload fail ", e);
			}
		}
	}
	/**
	 * If the package named in the check is installed, the update is handed to it with the flag set
	 * to true; otherwise the patch update runs here. Callers pass the application context because
	 * the activity finishes as soon as its dialog is dismissed.
	 */
	private void doPatchDownload(Context ctx){
		try {
			if(Utils.isPackageInstalled(ctx, "com.qihoo.appstore")){
				CheckUpdateService.startAppStoreToUpdate(ctx, mInfo,true);
			}else{
				UpdateManager.doPatchUpdate(ctx, mInfo);
			}
		} catch (Exception e) {
			if(UpdateManager.isDebug()){
				Log.w(TAG, "doPatchDownload fail ", e);
			}
		}
	}
	
	/**
	 * The message uses one of three string resources, chosen by enableUpdateByAppstore and then
	 * isPatchUpdate. In the two store branches, the last occurrence of a formatted size in the
	 * text is coloured red, for example the patch size "3.4 MB" in a message that also holds the
	 * full size "12 MB".
	 */
	private void setAlertDialogContent(Context context,AppInfo info,AlertDialog.Builder builder){
    	String patchSize = null;
    	String size = Formatter.formatFileSize(context, info.size);
    	if(info.enableUpdateByAppstore){
    		if(info.isPatchUpdate){
    			patchSize = Formatter.formatFileSize(context, info.patchUpdateSize);
    			String message = RHelper.getString(context, "appstore_dialog_message_update", info.updateComment,size,patchSize);
    			SpannableString spannable = new SpannableString(message);
    			// lastIndexOf picks the later match, so if both formatted sizes read the same, the
    			// one that appears last in the message is coloured.
    			int begin = message.lastIndexOf(patchSize);
    			int end = begin + patchSize.length();
    			// If the size text does not appear in the localized string, or the size string is
    			// empty, the plain message is used and no span is set.
    			if(begin < 0 || end <= begin || end > message.length()){
    				builder.setMessage(message);
    			}else{
    				spannable.setSpan(new ForegroundColorSpan(Color.RED),begin ,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    				builder.setMessage(spannable);
    			}
    			
    		}else{
    			String message = RHelper.getString(context, "appstore_dialog_message_update_patch", info.updateComment,size);
    			int begin = message.lastIndexOf(size);
    			int end = begin + size.length();
    			if(begin < 0 || end <= begin || end > message.length()){
    				builder.setMessage(message);
    			}else{
    				SpannableString spannable = new SpannableString(message);
    				spannable.setSpan(new ForegroundColorSpan(Color.RED),begin ,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    				builder.setMessage(spannable);
    			}
    	    	
    		}
    	}else{
    		builder.setMessage(RHelper.getString(context, "appstore_dialog_message_update_normal", info.updateComment,size));
    	}
    }
	/**
	 * onCreate calls this before super.onCreate so the theme takes effect. Alpha 0 makes the
	 * activity's own window transparent, leaving only the dialog visible.
	 */
	private void setThemeWithSdkVersion(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}else{
			setTheme(android.R.style.Theme_Dialog);
		}
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = 0.0f;
		getWindow().setAttributes(attributes);	
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing fires onDismiss, which calls finish, but the rest of this method still runs;
		// that is why the handlers below use the application context.
		dialog.dismiss();
        switch (which){  
        case DialogInterface.BUTTON_POSITIVE:   
        	doPatchDownload(getApplicationContext());
           Utils.logForMergeUpdate(getApplicationContext(), mInfo);
            break;  
        case DialogInterface.BUTTON_NEUTRAL:  
   		    doDirectDownload();
   		    Utils.logForUpdate(getApplicationContext(), mInfo);
		    break;
        case DialogInterface.BUTTON_NEGATIVE:
            break;  
        default:  
            break;  
        }
         	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setThemeWithSdkVersion();
		super.onCreate(savedInstanceState);
		Bundle args = getIntent().getExtras();
		mInfo = args.getParcelable("UpdateInfo");
        // Without update info there is nothing to show, so the activity closes at once.
        if(mInfo == null){
        	finish();
        	return;
        }
        Dialog showDialog = onCreateDialog();
        showDialog.setOnDismissListener(this);
        showDialog.show();
        Utils.logForUpdateDialogShow(getApplicationContext(), mInfo);
        
	}
	
	public Dialog onCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        
        // The title passes the version name and version code together, wrapped in full-width
        // parentheses, into the resource string.
        builder.setTitle(RHelper.getString(this, "appstore_dialog_title_found_new_version", String.format("%s（%s）", new Object[] { mInfo.versioName, mInfo.versionCode + "" })));
       
        setAlertDialogContent(this,mInfo,builder);
        if(mInfo.enableUpdateByAppstore){
        	// The positive label depends on isPatchUpdate, and the whole label is coloured red.
        	String positivetip = mInfo.isPatchUpdate ? RHelper.getString(this, "appstore_update_patch") : RHelper.getString(this, "appstore_update_speed");
        	SpannableString spa = new SpannableString(positivetip);
        	spa.setSpan(new ForegroundColorSpan(Color.RED), 0, positivetip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		builder.setPositiveButton(spa, this);
        }
		// The neutral and negative buttons are always added; the negative one only dismisses,
		// which finishes the activity.
		builder.setNeutralButton(RHelper.getString(this, "appstore_update"),this);
		builder.setNegativeButton(android.R.string.cancel, this);
		return builder.create(); 
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();		
	}
			
}
