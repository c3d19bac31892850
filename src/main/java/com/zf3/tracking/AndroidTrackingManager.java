/*
 * Supplies device identifiers for tracking: the Android secure ID read through the current
 * activity, an empty advertising ID, and tracking reported as disallowed.
 */
package com.zf3.tracking;

import android.provider.Settings;

import com.zf3.core.ServiceLocator;

public class AndroidTrackingManager
{
  public String identifierForVendor()
  {
    String result = Settings.Secure.getString(ServiceLocator.instance().getActivity().getContentResolver(), "android_id");

    // A missing setting becomes an empty string, so callers never receive null.
    if(result == null)
      result = "";
    
    return result;
  }
  
  public String identifierForAdvertising()
  {
    return "";
  }
  
  public boolean isTrackingAllowed()
  {
    return false;
  }
}
