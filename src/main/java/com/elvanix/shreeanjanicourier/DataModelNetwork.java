/*
 * Mutable holder for one network search result: a list of strings plus five text fields, all
 * starting empty rather than null. The fields are public and also exposed through getters and
 * setters, so both routes change the same state.
 */
package com.elvanix.shreeanjanicourier;

import java.util.ArrayList;
import java.util.List;

public class DataModelNetwork {

    /**
     * Starts as an empty ArrayList, so getNwList returns a usable list unless setNwList is given
     * null.
     */
    public List<String> nwList = new ArrayList<>();
    public String strType = "";
    public String strRO = "";
    public String strParent = "";
    public String strSatellitePoint = "";
    public String strList = "";

    public List<String> getNwList() {
        return nwList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show through here.
     */
    public void setNwList(List<String> nwList) {
        this.nwList = nwList;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getStrRO() {
        return strRO;
    }

    public void setStrRO(String strRO) {
        this.strRO = strRO;
    }

    public String getStrParent() {
        return strParent;
    }

    public void setStrParent(String strParent) {
        this.strParent = strParent;
    }

    public String getStrSatellitePoint() {
        return strSatellitePoint;
    }

    public void setStrSatellitePoint(String strSatellitePoint) {
        this.strSatellitePoint = strSatellitePoint;
    }

    public String getStrList() {
        return strList;
    }

    public void setStrList(String strList) {
        this.strList = strList;
    }
}
