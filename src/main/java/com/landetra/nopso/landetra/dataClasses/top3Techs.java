/*
 * Pairs a salon id with one technician's name and summed queue time, all as strings copied from
 * the constructor.
 */
package com.landetra.nopso.landetra.dataClasses;

public class top3Techs {

    public String salId = "";
    public String sumQueueTime = "";
    public String techName = "";

    public top3Techs(String salId, String sumQueueTime, String techName) {
        this.salId = salId;
        this.sumQueueTime = sumQueueTime;
        this.techName = techName;

    }
}
