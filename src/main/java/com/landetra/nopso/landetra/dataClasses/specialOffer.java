/*
 * Holds one special offer as a name, a discount and details, all strings that start empty and are
 * set by the constructor. The discount is kept as text, so any arithmetic on it needs parsing by
 * the caller.
 */
package com.landetra.nopso.landetra.dataClasses;

public class specialOffer {

    // SpecialOffers String fields -----------------------------------------------------------------------------------------
    public String specailOfferName = "";
    public String specialOfferDiscount = "";
    public String specialOfferDetails = "";

    // -----------------------------------------------------------------------------------------------------------------

    public specialOffer(String specailOfferName, String specialOfferDiscount, String specialOfferDetails) {
        this.specailOfferName = specailOfferName;
        this.specialOfferDiscount = specialOfferDiscount;
        this.specialOfferDetails = specialOfferDetails;
    }
}
