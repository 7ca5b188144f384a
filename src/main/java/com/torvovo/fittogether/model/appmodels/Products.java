/*
 * Carries one product's name, image, link and long description as plain Strings, filled by Gson
 * and read through getters. Implementing Serializable lets Java object serialization write
 * instances whole, since every field is a String.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Products  implements Serializable{
 
    @SerializedName("productName")
    private String productName;
 
    @SerializedName("image")
    private String image;
 
    @SerializedName("linkUrl")
    private String linkUrl;
 
    @SerializedName("longDescription")
    private String longDescription;
 
 
    public String getImage ()
    {
        return image;
    }
 
    public String getLinkUrl ()
    {
        return linkUrl;
    }
 
    public String getLongDescription ()
    {
        return longDescription;
    }
 
    public String getProductName ()
    {
        return productName;
    }
 
    public void setImage (String image)
    {
        this.image = image;
    }
 
    public void setLinkUrl (String linkUrl)
    {
        this.linkUrl = linkUrl;
    }
 
    public void setLongDescription (String longDescription)
    {
        this.longDescription = longDescription;
    }
 
    public void setProductName (String productName)
    {
        this.productName = productName;
    }
}
