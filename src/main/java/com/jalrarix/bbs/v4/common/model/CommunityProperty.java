/*
 * Holds a property company's id, name, phone and description, stored through SharedPreferencesDTO;
 * two instances count as the same when their bid values match, and the other fields are ignored in
 * that test.
 */
package com.jalrarix.bbs.v4.common.model;

import android.text.TextUtils;

import com.jalrarix.core.util.store.SharedPreferencesDTO;

/**
 * 物业公司
 */
public class CommunityProperty extends SharedPreferencesDTO<CommunityProperty> {

    private String       bid;
    private String       bname;

    private String       btel;

    private String       property_des;
    @SuppressWarnings("unused")
    private static final String TAG          = "CommunityProperty";

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBtel() {
        return btel;
    }

    public void setBtel(String btel) {
        this.btel = btel;
    }

    public String getProperty_des() {
        return property_des;
    }

    public void setProperty_des(String property_des) {
        this.property_des = property_des;
    }

    @Override
    public boolean isSame(CommunityProperty t) {
        boolean isSame = false;
        if(t!=null){
            if(TextUtils.isEmpty(getBid())){
                if(TextUtils.isEmpty(t.getBid())){
                    isSame = true;
                }
            }else{
                if(!TextUtils.isEmpty(t.getBid())){
                    if(getBid().equals(t.getBid())){
                        isSame = true;
                    }
                }
            }
            
        }
        return isSame;
    }
    /**
     * Prints all four fields and shows unset ones as null.
     */
    @Override
    public String toString() {
        return "CommunityProperty [bid=" + bid + ", bname=" + bname + ", btel=" + btel + ", property_des="
                                       + property_des + "]";
    }

}
