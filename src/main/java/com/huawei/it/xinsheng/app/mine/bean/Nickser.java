/*
 * A package-private, serializable subclass of Nick that declares its own private copies of the
 * nick fields. Every getter and setter shown here reads and writes those copies. One constructor
 * sets only the id and leaves the other twelve fields null; the other sets all thirteen fields in
 * declaration order.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;

import java.io.Serializable;

/**
 * Java serialization writes the fields declared here; state held in Nick itself is written only if
 * Nick is serializable too.
 */
class Nickser extends Nick implements Serializable{

    /**
     * Boxed, so the id can be null.
     */
    private Long id;
    private String maskName;
    private String maskId;
    private String creditScore;
    private String faceUrl;
    private String status;
    private String isTrueName;
    private String trueName;
    private String isPubUser;
    private String nameCn;
    private String nickToken;
    private String time;
    private String mModel;

    /**
     * Every field except id stays null until a setter is called.
     */
    public Nickser(Long id){
        this.id = id;
    }

    /**
     * Each argument goes to the field of the same name, in the order the fields are declared;
     * mModel comes last.
     */
    public Nickser(Long id, String maskName, String maskId, String creditScore, String faceUrl, String status, String isTrueName, String trueName, String isPubUser, String nameCn, String nickToken, String time,String mModel) {
        this.id = id;
        this.maskName = maskName;
        this.maskId = maskId;
        this.creditScore = creditScore;
        this.faceUrl = faceUrl;
        this.status = status;
        this.isTrueName = isTrueName;
        this.trueName = trueName;
        this.isPubUser = isPubUser;
        this.nameCn = nameCn;
        this.nickToken = nickToken;
        this.time = time;
        this.mModel = mModel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getMaskName() {
        return maskName;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    @Override
    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    @Override
    public String getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    @Override
    public String getFaceUrl() {
        return faceUrl;
    }

    @Override
    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getIsTrueName() {
        return isTrueName;
    }

    public void setIsTrueName(String isTrueName) {
        this.isTrueName = isTrueName;
    }

    @Override
    public String getTrueName() {
        return trueName;
    }

    @Override
    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    @Override
    public String getIsPubUser() {
        return isPubUser;
    }

    public void setIsPubUser(String isPubUser) {
        this.isPubUser = isPubUser;
    }

    @Override
    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNickToken() {
        return nickToken;
    }

    public void setNickToken(String nickToken) {
        this.nickToken = nickToken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getmModel() {
        return mModel;
    }

    public void setmModel(String mModel) {
        this.mModel = mModel;
    }
}
