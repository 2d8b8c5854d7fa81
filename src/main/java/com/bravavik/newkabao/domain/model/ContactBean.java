/*
 * Stores one contact's relationship, phone and name as strings with plain accessors.
 */
package com.bravavik.newkabao.domain.model;

import java.io.Serializable;

public class ContactBean implements Serializable{

   /**
    * All three fields start as empty strings, so a fresh instance returns "" rather than null,
    * though a setter can still store null.
    */
   private String relationship = "";//联系人关系
    private String urgentMobile = "";//联系人电话
    private String urgentName = "";//联系人名称

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getUrgentMobile() {
        return urgentMobile;
    }

    public void setUrgentMobile(String urgentMobile) {
        this.urgentMobile = urgentMobile;
    }

    public String getUrgentName() {
        return urgentName;
    }

    public void setUrgentName(String urgentName) {
        this.urgentName = urgentName;
    }
}
