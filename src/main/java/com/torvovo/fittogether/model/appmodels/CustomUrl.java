package com.torvovo.fittogether.model.appmodels;

/******
 *    This is data Model class to store a post url and image url with the post id and a view position
 *****/
public class CustomUrl {
     /**
      * Fields are package-private, so code in this package can write them without the setters.
      * postId and position stay 0 until set.
      */
     String imageUrl;
    String postUrl;
    int postId;
    int position;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public int getPostId() {
        return postId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }
}
