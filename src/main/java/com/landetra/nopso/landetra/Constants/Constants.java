/*
 * Holds two public instance string fields, a preset request URL and an empty list value, so
 * callers must create an instance to read them.
 */
package com.landetra.nopso.landetra.Constants;

public class Constants {
    public  String fetchSalonUrl = "http://backend.example/salon/json.php?json=%7B%22service%22%3A%22cmVnaXN0ZXI%3D%22%2C%22cust_name%22%3A%22YWJj%22%2C%22cust_zip%22%3A%22MTEyMg%3D%3D%22%2C%22cust_phone%22%3A%22MTIzNDU2Nzg5MA%3D%3D%22%2C%22cust_device_id%22%3A%22MTExMTEx%22%2C%22cust_pic%22%3A%22cGljZmlsZS5qcGc%3D%22%7D";
    public String fetchSalonList="";
}
