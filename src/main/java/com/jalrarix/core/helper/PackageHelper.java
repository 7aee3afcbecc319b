/*
 * Static helpers over the Android PackageManager: one checks whether a package name is among the
 * installed packages, and one reads this app's own version code and name into a VersionInfo. An
 * instance only keeps the Context passed to its constructor.
 */
package com.jalrarix.core.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrarix.core.bean.VersionInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.util.FileUtil;

import java.util.List;

public class PackageHelper {  
    
    private ProgressDialog mProgress = null;  
    private Context mContext = null;  
  
    public PackageHelper(Context context) {  
        this.mContext = context;  
    }  
  
    
    /**
     * 是否是安装的app
     */
    public static boolean isInstalledApp(Context context,String packageName){
    	boolean isinstalled=false;
    	 PackageManager pManager = context.getPackageManager();
    	 List<PackageInfo> pkgList = pManager.getInstalledPackages(0);
    	
    	 // Scans the full installed-package list linearly. Entries with a null versionName are
    	 // skipped, so such a package counts as not installed even when its name matches. The
    	 // first match ends the loop.
    	 for (int i = 0; i < pkgList.size(); ++i) {
  		   PackageInfo pI = pkgList.get(i);
  		   if (pI.versionName == null) 
  		    continue;
  		   if (pI.packageName.equals(packageName)) {
  			   isinstalled = true;
  		     break;
  		   }
  		  }
    	
    	return isinstalled;
    }
    
    public static void installApk(Context context,String installapkfile){
        if(FileUtil.isExistFile(installapkfile)){	
        }
    }
    
    
    /**
     * Looks up the calling app's own package. It returns null when the lookup throws
     * NameNotFoundException, so callers must handle a null result.
     */
    public static VersionInfo getCurrentVersion(Context context) {
    	VersionInfo currVersion = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			currVersion = new VersionInfo();
			currVersion.versionCode = packageInfo.versionCode;
			currVersion.versionName = packageInfo.versionName;
			CorePreferences.DEBUG("\ufffd\ufffd\u01f0\ufffd\u6c7e\ufffd\ufffd" + currVersion.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			currVersion = null;
		}
		return currVersion;
	}
  
}
