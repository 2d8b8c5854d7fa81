/*
 * Serializable holder for one emergency contact: a relationship, a mobile number and a name, each
 * with a getter and setter.
 */
package com.draverio.agentweb;

import java.io.Serializable;

public class CustomerContact implements Serializable {
    /**
     * Unlike the other two fields, relationship has no default, so getRelationship returns null
     * until a setter supplies a value.
     */
    private String relationship;
    private String urgentMobile="";
    private String urgentName="";

    public String getRelationship() {
        return relationship;
    }

    public String getUrgentMobile() {
        return urgentMobile;
    }

    public String getUrgentName() {
        return urgentName;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setUrgentMobile(String urgentMobile) {
        this.urgentMobile = urgentMobile;
    }

    public void setUrgentName(String urgentName) {
        this.urgentName = urgentName;
    }
}
