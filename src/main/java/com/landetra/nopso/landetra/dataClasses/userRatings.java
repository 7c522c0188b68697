/*
 * Holds one user's rating of a salon: user name, rating, comment text, rating date and salon id.
 * All five are strings set once by the constructor, so the rating is not checked against any range
 * here.
 */
package com.landetra.nopso.landetra.dataClasses;

public class userRatings {

    // userRatings String fields ------------------------------------------------------------------------------------------
    public String userName = "";
    public String userRating = "";
    public String userComments = "";
    public String ratingDate = "";
    public String salonId = "";
    // -----------------------------------------------------------------------------------------------------------------

    public userRatings(String userName, String userRating, String userComments, String ratingDate, String salonId) {
        this.userName = userName;
        this.userRating = userRating;
        this.userComments = userComments;
        this.ratingDate = ratingDate;
        this.salonId = salonId;
    }
}
