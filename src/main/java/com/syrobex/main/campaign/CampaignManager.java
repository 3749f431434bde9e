/*
 * Seeds and looks up campaign records in the CampaignModel store, matching a code the user types
 * against a stored key built by Util.sha1 with "campaign" as the second argument. The constructor
 * saves the record for a campaign id only if none exists yet. checkCampaignCode then finds a
 * record by hashing the typed code, and checkCampaignDate tests whether that record has expired
 * against the current time.
 */
package com.syrobex.main.campaign;

import com.syrobex.main.model.CampaignModel;
import com.syrobex.main.utils.Util;

import java.util.Date;

public class CampaignManager {

	final String NONAD = "nonad";
	
    /**
     * Lookup by campaign id comes first, so constructing again with an id that is already stored
     * adds no second record from here.
     */
    public CampaignManager( String campaign_id){		

    	  CampaignModel t_campaign = CampaignModel.getByCampaignId(campaign_id);
		  if (t_campaign == null) {
			initCampaign(campaign_id);
		  }
		  
    }
      /*-------------------------------------
     * 有効なキャンペーンコードかチェック
     * @param email_str キャンペーンコード
     *------------------------------------*/
    public CampaignModel checkCampaignCode(String email_str) {
        
    	// initCampaign builds campaign_key the same way, so a typed code matches only if it hashes
    	// to the same value as a seeded id.
    	String sha1 = Util.sha1(email_str, "campaign");
    	
    	CampaignModel t_cam = CampaignModel.getByCampaignKey(sha1);

    	if ( t_cam == null ) {
    		//無効なキャンペーンです。
    		t_cam = null;
    	}

        return t_cam;
    }
    
    public boolean checkCampaignDate(CampaignModel cam) {
        
    	if ( cam != null) {
    		Date ti_date = new Date();
    		// The campaign is valid only while limited_at is strictly later than now. An equal
    		// time counts as expired, and a null campaign gives false.
    		if( cam.limited_at.compareTo(ti_date) > 0 ){
    			return true;
    		}
    	}
        return false;
    }


    /**
     * Only one campaign id is recognised. Any other id saves nothing, so the constructor leaves no
     * record for it.
     */
    public void initCampaign(String campaign_id) {
        
    	if(campaign_id.equals("ニコニコNTR")){
    		CampaignModel cam = new CampaignModel();
    		cam.campaign_id = campaign_id;
    		cam.title = "ニコ生アプリ紹介キャンペーン";
    		cam.state = 0;
    		cam.campaign_key = Util.sha1("ニコニコNTR","campaign");
    		cam.value = 0;
    		cam.type = NONAD;
    		Date day = new Date();
    		// Date#setYear takes the year minus 1900
    		day.setYear(114);
    		day.setMonth(5);
    		day.setDate(31);
    		day.setHours(23);
    		day.setMinutes(59);
    		day.setSeconds(59);
    		cam.limited_at = day;
    		cam.save();
    	}
    }
}
