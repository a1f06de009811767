/*
 * Groups Certification items under a display name. The list starts empty in the constructor and
 * grows through addCertificationItem. getCertificationList returns that same live list, so changes
 * made by a caller show up here.
 */
package com.obnovo.menu.ui.achievement;

import com.obnovo.menu.ui.certification.Certification;

import java.util.LinkedList;

public class CertificationCategory {

    public String strName = "";
    public LinkedList<Certification> certificationList;

    public CertificationCategory(){
        certificationList = new LinkedList<Certification>();
    }

    public void setStrName(String strValue){
        this.strName = strValue;
    }

    public String getStrName(){
        return this.strName;
    }

    public void addCertificationItem(Certification certification){
        this.certificationList.add(certification);
    }

    public LinkedList<Certification> getCertificationList (){
        return this.certificationList;
    }
}
