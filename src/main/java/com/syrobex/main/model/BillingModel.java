/*
 * Maps the "Billing" table through ActiveAndroid, with one row per stored purchase record and its
 * product, token, state, order and package fields. getByProductId is the only lookup, and it finds
 * a record by its product id.
 */
package com.syrobex.main.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "Billing")
public class BillingModel extends Model {

    @Column(name = "productId")
    public String productId;

    @Column(name = "purchaseToken")
    public String purchaseToken;

    @Column(name = "developerPayload")
    public String developerPayload;

    @Column(name = "purchaseTime")
    public long purchaseTime;

    @Column(name = "purchaseState")
    public int purchaseState;

    @Column(name = "title")
    public String title;

    @Column(name = "packageName")
    public String packageName;

    @Column(name = "orderId")
    public String orderId;

    @Column(name = "created_at")
    public Date created_at;

    @Column(name = "updated_at")
    public Date updated_at = new Date();

    /**
     * Both timestamps start as the moment the object is constructed. Nothing in this class updates
     * updated_at on a later save.
     */
    public BillingModel() {
        super();

        created_at = new Date();
    }

    /**
     * Returns a single row through executeSingle, or null when no row has this productId.
     */
    public static BillingModel getByProductId(String productId){
        return new Select().from(BillingModel.class).where("productId = ?",productId).executeSingle();
    }

}
