/*
 * Holds one offer's data as eight String fields, including the point value and the is_ flags, with
 * one getter and one setter per field. It does no checks and no conversion, so callers must parse
 * the points and flag values themselves, and whatever builds an instance decides what each string
 * holds.
 */
package com.lanrilin.freegiftcards;

public class Offer_Model {

    String app_id;

    String offer_name;

    String offer_package;

    String offer_logo;

    String offer_point;

    String is_offer;

    String is_india;

    String is_active;

    /**
     * Leaves every field null until the setters are called.
     */
    public Offer_Model(){

    }

    /**
     * Arguments are assigned in this exact order, so swapping two String arguments at a call site
     * still compiles but stores the values in the wrong fields.
     */
    public Offer_Model(String app_id, String offer_name, String offer_package, String offer_logo, String offer_point,
                       String is_offer, String is_india, String is_active){

        this.app_id=app_id;
        this.offer_name=offer_name;
        this.offer_package=offer_package;
        this.offer_logo=offer_logo;
        this.offer_point=offer_point;
        this.is_offer=is_offer;
        this.is_india=is_india;
        this.is_active=is_active;

    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public void setOffer_name(String offer_name) {
        this.offer_name = offer_name;
    }

    public String getOffer_package() {
        return offer_package;
    }

    public void setOffer_package(String offer_package) {
        this.offer_package = offer_package;
    }

    public String getOffer_logo() {
        return offer_logo;
    }

    public void setOffer_logo(String offer_logo) {
        this.offer_logo = offer_logo;
    }

    /**
     * Returns the raw string it was given, not a number.
     */
    public String getOffer_point() {
        return offer_point;
    }

    public void setOffer_point(String offer_point) {
        this.offer_point = offer_point;
    }

    public String getIs_offer() {
        return is_offer;
    }

    public void setIs_offer(String is_offer) {
        this.is_offer = is_offer;
    }

    public String getIs_india() {
        return is_india;
    }

    public void setIs_india(String is_india) {
        this.is_india = is_india;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}
