/*
 * Maps the "Campaign" table through ActiveAndroid, with one row per campaign holding its id, key,
 * type, value, state and expiry date. Lookups by campaign id or by key each return a single row or
 * null. checkNonAd reports whether an active campaign of type nonad exists.
 */
package com.syrobex.main.model;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

@Table(name = "Campaign")
public class CampaignModel extends Model{

    private static SQLiteDatabase db;

    @Column(name = "campaign_title")
    public String title;

    @Column(name = "campaign_id")
    public String campaign_id;

    @Column(name = "state")
    public int state;

    @Column(name = "type")
    public String type;

    @Column(name = "value")
    public int value;

    @Column(name = "limited_at")
    public Date limited_at;

    @Column(name = "campaign_key")
    public String campaign_key;

    @Column(name = "created_at")
    public Date created_at;

    @Column(name = "updated_at")
    public Date updated_at;

    public CampaignModel() {
        super();

        created_at = new Date();
        updated_at = new Date();
    }

    /**
     * Returns one row through executeSingle, or null when no row has this campaign_id.
     */
    public static CampaignModel getByCampaignId(String campaign_id){
        return new Select().from(CampaignModel.class).where("campaign_id = ?", campaign_id).executeSingle();
    }

    /**
     * Compares the argument with campaign_key by exact equality. The result is null when no row
     * matches.
     */
    public static CampaignModel getByCampaignKey(String sha1_input_code){
        return new Select().from(CampaignModel.class).where("campaign_key = ?", sha1_input_code).executeSingle();
    }

    /**
     * Returns true when at least one row has type nonad and state 1. limited_at is not compared
     * with the current date here.
     */
    public static boolean checkNonAd(){
        List<CampaignModel> campaign_list = new Select().from(CampaignModel.class).where("type = 'nonad' and state = 1").execute();
        if(campaign_list.size() == 0){
            return false;
        }else{
            return true;
        }
    }

}
