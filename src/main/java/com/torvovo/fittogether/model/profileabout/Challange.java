/*
 * Holds three challenge counters read by Gson from allchalenge, chal and expirechal; nothing here
 * relates or totals them.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Challange {

    /**
     * These boxed Integer fields stay null when their key is missing, so unboxing one to int needs
     * a null check first.
     */
    @SerializedName("allchalenge")
    @Expose
    private Integer allchalenge;
    @SerializedName("chal")
    @Expose
    private Integer chal;
    @SerializedName("expirechal")
    @Expose
    private Integer expirechal;

    public Integer getAllchalenge() {
        return allchalenge;
    }

    public Integer getChal() {
        return chal;
    }

    public Integer getExpirechal() {
        return expirechal;
    }

    public void setAllchalenge(Integer allchalenge) {
        this.allchalenge = allchalenge;
    }

    public void setChal(Integer chal) {
        this.chal = chal;
    }

    public void setExpirechal(Integer expirechal) {
        this.expirechal = expirechal;
    }

}
