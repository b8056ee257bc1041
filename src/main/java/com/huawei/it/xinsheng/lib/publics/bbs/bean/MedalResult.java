/*
 * Plain serializable holder of one medal: its id, name, description, two attachment strings,
 * conferred flag and confer time. Each field is read and written through a matching getter and
 * setter. None of these checks or converts values, so any field may be null.
 */
package com.huawei.it.xinsheng.lib.publics.bbs.bean;

import java.io.Serializable;

/**
 * One medal and whether the mask has it (Notify/medalCenter, Notify/medalDetail).
 */
public class MedalResult implements Serializable {

    private String medal_id;
    private String medal_name;
    private String medal_desc;
    private String smallAttach;
    private String bigAttach;
    /** "1" conferred */
    private String isGet;
    private String conferTime;

    public String getMedal_id() {
        return medal_id;
    }

    public void setMedal_id(String medal_id) {
        this.medal_id = medal_id;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public String getMedal_desc() {
        return medal_desc;
    }

    public void setMedal_desc(String medal_desc) {
        this.medal_desc = medal_desc;
    }

    public String getSmallAttach() {
        return smallAttach;
    }

    public void setSmallAttach(String smallAttach) {
        this.smallAttach = smallAttach;
    }

    public String getBigAttach() {
        return bigAttach;
    }

    public void setBigAttach(String bigAttach) {
        this.bigAttach = bigAttach;
    }

    /**
     * Returns the raw flag string, which is null until set. Only "1" means conferred, so compare
     * with "1".equals(...) rather than parsing it.
     */
    public String getIsGet() {
        return isGet;
    }

    public void setIsGet(String isGet) {
        this.isGet = isGet;
    }

    /**
     * The confer time stays a raw string; no date format is parsed here.
     */
    public String getConferTime() {
        return conferTime;
    }

    public void setConferTime(String conferTime) {
        this.conferTime = conferTime;
    }
}
