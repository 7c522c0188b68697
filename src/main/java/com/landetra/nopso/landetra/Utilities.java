/*
 * Holds process-wide static state and helpers shared across screens. Server calls start from
 * getBaseURL, which asks getFilename for the API script name chosen by the "isDbChange" entry in
 * the private "MyPreferences" store, falling back to apiFileName. Request text is Base64-encoded
 * with its padding percent-escaped before being appended. The same preference store backs the
 * save/get helpers, ClearQueue and loadImageFromStorage, while getAlarmPref reads the default
 * preference store instead. The remaining helpers format queue durations, dates and times in the
 * default locale and time zone, order favourite salons, and create or load image files.
 */
package com.landetra.nopso.landetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.top3Techs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Class has common Methods in application.
 * General Variable and Constants we will use in Classes.
 */

public class Utilities {
    /**
     * Set by createImageFile to the most recently created image file; null until the first call.
     */
    public static File imageCaptured = null;
    public static String areaName = null;

    /**
     * The static fields below are process-wide and are lost when the process ends; anything not
     * saved through the preference helpers starts again from these initial values.
     */
    public static String techId = "00";
    public static String techName = "";
    public static String PreviousAppTime = "";
    public static String salonName;
    public static boolean updateSalon = false;
    /**
     * Contains HTML tags (font, underline, line break), so it reads correctly only where it is
     * rendered as HTML.
     */
    public static String no_salon_text = "Thank you for downloading the LandeTra. Unfortunately, there is no salon on the LandeTra in your area at the moment. Why not send us an email<font color='red'> <u>support@booking.example</u> </font>with your salon contact details and we will contact them on your behalf.  <br />We are working hard to bring more salons on LandeTra as quickly as possible.";
    public static String we_know = "We know this will save you hours on your salon visits!";

    public static  String userPhoneNumber="";
    public static  String messageLogin="";
    public static  int blockTime=60;

    public static String isAutoAccepted="";

    /**
     * Fallback script name that getFilename returns when the "isDbChange" entry is empty,
     * unrecognised or cannot be read.
     */
    public static String apiFileName = "json54";
    public static int time=0;
    public static String appSlots="";
    public static String appSlotsUpdate="";
    public static String getAppSlotsUpdate="";
    public static String landeTraEmail="support@booking.example";
    public static String appStartTime="";
    public static String slotSelectedTime="";
    public static String salId="";

    public static double salLat=0.0;
    public static double salLan=0.0;

    /**
     * A single mutable list shared by every caller, so changes made by one screen are seen by all
     * others until it is cleared.
     */
    public static ArrayList<Salon> searchedFavSalon=new ArrayList<Salon>();


    public static String slotsArray;

    public static String mapAddress="";
    public static boolean pictureLoaded=false;
    public static String futureDays="";
    public static String appIdUpdate="";



    public static boolean isUpdate = true;
    public static String salId2 ="";

    public static float total =0;

    /**
     * Variable Use for App Version
     */
    public static String app_version = "1.0";
    public static String version_change_message = "";
    public static boolean isVersionChanged = false;

    public static String no_internet="You're not connected to internet.";

    /**
     * Maps the stored "isDbChange" value to an API script name: "live", "dev" and "flight" each
     * select a fixed name, and any other value selects apiFileName. getDataToPrefferences returns
     * "" for a missing key, so a fresh install takes the fallback. Any exception while reading,
     * such as one caused by a null context, also yields apiFileName.
     */
    public static String getFilename(Context context)
    {
        String result;
        Log.e("File","testing__________________________");
        try {
            String isFileChange= Utilities.getDataToPrefferences("isDbChange",context);
            Log.e("isFileChange", ":" + isFileChange);

            // There are no braces here, so the final else below belongs to this outer empty check,
            // because the inner if/else-if chain is already closed by its own else.
            if(!isFileChange.equals(""))
                if(isFileChange.equals("live"))
                {
                    Log.e("Its", "IN Live");
                    result="json54";
                }
                else if(isFileChange.equals("dev"))
                {
                    Log.e("Its","IN DEV");
                    result="json57";
                }
                else if(isFileChange.equals("flight"))
                {
                    Log.e("Its","IN test flight");
                    result="json56";
                }
                else
                {
                    Log.e("Its","Not In Live Not in dev");
                    result=apiFileName;
                }
            else
            {
                result=apiFileName;
            }
            Log.e("EndFile","file_testing______________________.");
        }
        catch (Exception e)
        {
            result=apiFileName;
        }
        return result;
    }

    /**
     * Typefaces loaded from the app's font assets.
     */

    public static Typeface getRoboto(Context context) {
        // Each call builds a new Typeface from the asset file with no caching, and createFromAsset
        // throws a RuntimeException if the asset path is not found; the same holds for every font
        // getter here.
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/Roboto-Medium.ttf");
    }
    public static Typeface getRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/SanFranciscoText-Regular.otf");
    }

    public static Typeface getSpecialOffer(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/special_offeer.ttf");
    }
    public static Typeface getGotham(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/Gotham-Medium.otf");
    }

    public static Typeface getBoldSans(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/SanFranciscoDisplay-Bold.otf");
    }
    public static Typeface getMediumSans(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/SanFranciscoDisplay-Medium.otf");
    }
    public static Typeface getAristaFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/Arista20AlternateTrial.ttf");
    }
    public static Typeface getLightSans(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/SanFranciscoText-Light.otf");
    }
    /**
     * Color.parseColor turns the hex text into an ARGB int with full alpha, so "#ffffff" becomes
     * 0xFFFFFFFF.
     */
    public static int getWhiteColor() {
        return Color.parseColor("#ffffff");
    }
    public static int getWhiteColorLight() {
        return Color.parseColor("#FEFEFE");
    }
    public static int getLighWhiteColor_232_229_229() {
        return Color.parseColor("#E8E5E5");
    }
    public static int getGrayColor154_154_160() { return Color.parseColor("#9A9AA0"); }
    public static int getGray2Color_190_189_189() { return Color.parseColor("#BEBDBD"); }
    public static Typeface getGothamBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"new_fonts/Gotham-Bold.otf");
    }

    /**
     * Builds the base URL of the server API from the selected API file name.
     * @return base URL string
     */
    public static String getBaseURL(Context context){
        // The URL ends with the query parameter and "=", so callers append already-encoded request
        // text. getFilename is evaluated on every call, so a changed "isDbChange" entry applies to
        // the next request.
        return "http://api.booking.example/salon/"+getFilename(context)+".php?json=";
    }

    /**
     * This method use for converting plain String to Base64 String
     * and returning  base64 String
     * @return base64 String
     */

    public static String getBase64FromPlainString(String plainString) {
        // Base64.DEFAULT wraps output with line breaks every 76 characters and at the end, and the
        // input bytes come from the platform default charset. Padding "=" is rewritten as "%3D" so
        // it survives as a URL query value; for example, "ab" encodes to "YWI=" and is returned as
        // "YWI%3D" plus the trailing line break.
        return Base64.encodeToString(plainString.getBytes(), Base64.DEFAULT)
                .replace("=", "%3D");
    }



    public static String getPlainStringFromBase64(String base64String)
    {
        // Base64.DEFAULT decoding skips line breaks. Malformed input throws
        // IllegalArgumentException, which this method does not catch. The bytes are read back with
        // the platform default charset.
        byte[] data = Base64.decode(base64String, Base64.DEFAULT);
        return new String(data).replace("%3D","=");
    }

    /**
     * Converts a queue time given in minutes into hours:minutes text,
     * or "free" when it is not a number.
     * @return
     * @param sum_queue_time
     */

    public static String getTime(String sum_queue_time) {
         String time="free";
        try {
            // The BigInteger constructor rejects non-numeric text and null, and parseInt then
            // rejects values outside the int range. So "abc", null and "99999999999" all give
            // "free", while "90" gives "1:30min".
            new BigInteger(sum_queue_time);
            int minutes= Integer.parseInt(sum_queue_time);

            time=timeConvert(minutes);

        } catch(Exception ex) {
            time="free";
        }
        return time;
    }

    /** Whole hours and the minutes left over: 60 gives "1 hr", 90 gives "1 hr 30 Minutes". */
    public static String hoursAndMinutes(int minutes) {
        // The hour part is always printed, so 30 gives "0 hr 30 Minutes".
        return minutes / 60 + " hr" + (minutes % 60 != 0 ? " " + minutes % 60 + " Minutes" : "");
    }

    /**
     * Inputs from 0 to 1440 are split into whole hours and leftover minutes, and the text depends
     * on which parts are non-zero: 45 gives "45min", 90 gives "1:30min" and 120 gives "2hrs".
     * Minutes are not zero-padded, so 65 gives "1:5min". Negative inputs and inputs above 10080
     * leave both parts at 0 and give "free", as does 0 itself.
     */
    public static String timeConvert(int minutes){

        int hours = 0;
        int remainingMinutes = 0;

        if(minutes>=0 && minutes<=1440)
        {
            hours = minutes/60;
            remainingMinutes = minutes%60;
        }

        else if(minutes>1440 && minutes<=2880)
        {
            hours = minutes/1440;
            remainingMinutes = minutes%1440;

        }

        else if(minutes>2880 && minutes<=4320)
        {
            hours = minutes/2880;
            remainingMinutes = minutes%2880;

        }

        else if(minutes>4320 && minutes<=5760)
        {
            hours = minutes/5760;
            remainingMinutes = minutes%5760;

        }
        else if(minutes>5760 && minutes<=7200)
        {
            hours = minutes/8640;
            remainingMinutes = minutes%8640;

        }

        else if(minutes>7200 && minutes<=8640)
        {
            hours = minutes/11520;
            remainingMinutes = minutes%11520;

        }

        else if(minutes>8640 && minutes<=10080)
        {
            hours = minutes/14400;
            remainingMinutes = minutes%14400;

        }

        String timeInString="";

        if(hours==0 && remainingMinutes>0) {

            timeInString=remainingMinutes+"min";

        }


        else if(hours>0 && remainingMinutes>0) {

            timeInString = hours + ":"
                    + remainingMinutes + "min";
        }

        else if(hours>0 && remainingMinutes==0) {

            timeInString = hours + "hrs";
        }

        else
        {
            timeInString="free";
        }

        return timeInString;
    }


    public static String userRoleAdmin() {
        return "Admin";
    }
    public static String userRoleUser() {
        return "User";
    }

    public static String userRole() {
        return "userRole";
    }

    /**
     * Save String value in local  preferences
     * with key value pair.
     * @param key
     * @param value
     * @param context
     */

    public static void saveDataToPrefferences(String key, String value, Context context)
    {
        // Every helper uses the private "MyPreferences" file. commit() writes to disk
        // synchronously on the calling thread, and its boolean result is not checked.
        SharedPreferences MyPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor MyEditor = MyPreferences.edit();
        MyEditor.putString(key, value);
        MyEditor.commit();
    }

    /**
     * Save Int value in local  preferences
     * with key value pair.
     * @param key
     * @param value
     * @param context
     */

    public static void saveDataToPrefferencesInt(String key, int value, Context context)
    {
        // SharedPreferences keeps a type per entry, so reading this key later through
        // getDataToPrefferences throws ClassCastException.
        SharedPreferences MyPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor MyEditor = MyPreferences.edit();
        MyEditor.putInt(key, value);
        MyEditor.commit();
    }

    /**
     * Save Boolean value in local  preferences
     * with key value pair.
     * @param key
     * @param value
     * @param context
     */

    public static void saveDataToPrefferencesBol(String key, boolean value, Context context)
    {
        SharedPreferences MyPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor MyEditor = MyPreferences.edit();
        MyEditor.putBoolean(key, value);
        MyEditor.commit();
    }
    /**
     * Get Boolean value from the preferences using key value
     * @param key
     * @param context
     */

    public static boolean getDataToPrefferencesBol(String key,Context context)
    {
        boolean getdata;
        SharedPreferences MyPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // A missing key reads as false, so an unset flag and an explicit false look the same.
        getdata=MyPreferences.getBoolean(key,false);
        return getdata;
    }
    /**
     * Get String value from the preferences using key value
     * @param key
     * @param context
     */

      public static String getDataToPrefferences(String key,Context context)
      {
          String getdata;
          SharedPreferences MyPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
          // A missing key reads as "", and getFilename treats that as unset.
          getdata=MyPreferences.getString(key,"");
          return getdata;
      }

    /**
     * Get Int value from the preferences using key value
     * @param key
     * @param context
     */
    public static int getDataToPrefferencesInt(String key,Context context)
    {
        int getdata;
        SharedPreferences MyPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        getdata = MyPreferences.getInt(key, 0);
        return getdata;
    }

    /**
     * This method validate Email Address
     * @param target
     * @return boolean value
     */
    public final static boolean isValidEmail(CharSequence target) {
        // Null gives false instead of throwing. Otherwise matches() requires the whole text to fit
        // Android's EMAIL_ADDRESS pattern, not merely to contain an address.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Creating File to store customers image captured from the camera.
     * We create dir to store the image as no file exist initially from where we can get.
     * Here images will be stored in salon/salonimages/salon_image&lt;fileName&gt;...jpg
     * @param fileName
     * @return
     * @throws IOException
     */
    public static File createImageFile(String fileName) throws IOException {
        // Builds Pictures/salon/salonimages on external storage, creating each level with mkdir
        // when absent. The result of mkdir is not checked, so a level that cannot be created
        // surfaces as an IOException from createTempFile.
        String inspectionName="salon";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), inspectionName);
        if(!storageDir.exists())
        {
            Log.d("tag", "Directory Not exist Creating New");
            storageDir.mkdir();
        }
        areaName="salonimages";
        File mydir = new File(storageDir, areaName);

        if(!mydir.exists()) {
            Log.d("tag", "File Not exist Creating New");
            mydir.mkdir();
        }
        // Create an image file name
        File image = File.createTempFile("salon_image"+fileName, /* prefix */
                ".jpg",         /* suffix */
                mydir      /* directory */
        );
        // createTempFile has already created an empty file, with a unique generated part between
        // the prefix and ".jpg". Repeated calls with the same fileName therefore get separate
        // files, and the newest one is kept in imageCaptured.
        if(image.exists())
            imageCaptured = image;

        return image;


    }

    /**
     * Resets "isServing" and "StatusOfQueue" to "", the same value getDataToPrefferences returns
     * for an absent key. All puts are applied together in a single commit.
     */
    public static void ClearQueue(Context context) {
        SharedPreferences MyPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = MyPreferences.edit();
        myEditor.putString("isServing","");
        myEditor.putString("StatusOfQueue","");
        myEditor.putString("","");
        myEditor.putString("","");
        myEditor.commit();

    }
    /**
     * All formatters here use the default locale and time zone. This one joins the date parts with
     * colons (yyyy:MM:dd), unlike the dash form of getCurrentDateTime2.
     */
    public static String getCurrentDateTime()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");//24
        return sdf.format(c.getTime());
    }

    /**
     * Produces the same output as getCurrentDateWithTime: a dashed date and a 24-hour clock.
     */
    public static String getCurrentDateTime2()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//24
        return sdf.format(c.getTime());
    }

    /**
     * HH is a 24-hour clock, so a quarter past two in the afternoon is "14:15".
     */
    public static String getCurrentTime()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");//24
        return sdf.format(c.getTime());
    }

    public static String getCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//24
        return sdf.format(c.getTime());
    }


    public static String getCurrentDateWithTime()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//24
        return sdf.format(c.getTime());
    }


    public static String getCurrentDateOnly()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//24
        return sdf.format(c.getTime());
    }

    /**
     * Reformats 24-hour "HH:mm" as "hh:mm aa", so "14:05" becomes "02:05 PM", with the marker
     * taken from the default locale. Parsing is lenient, so "25:10" rolls over to "01:10 AM".
     * Unparsable text is logged and "" is returned.
     */
    public static String convertTimeTo12Hours(String time) {
        final String OLD_FORMAT = "HH:mm";
        final String NEW_FORMAT = "hh:mm aa";
        String timeFormated = "";

        SimpleDateFormat dateFormat1 = new SimpleDateFormat(OLD_FORMAT);
        SimpleDateFormat dateFormat3 = new SimpleDateFormat(NEW_FORMAT);
        try {
             Date date1 = dateFormat1.parse(time);
             timeFormated = dateFormat3.format(date1);
            Log.e("Time",timeFormated);
         }
         catch (ParseException e) {
            Log.e("error",e.toString());
         }
        return timeFormated ;
    }


    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline;
     * otherwise isConnected decides.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * The parsed time falls on the formatter's base day, and only the clock part is formatted
     * back. So "23:30" plus 45 wraps to "00:15", and a negative count moves backwards.
     */
    public static String addMinutes(String time,int minuteToAdd)
    {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date d = null;
        try {
            d = df.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        cal.add(Calendar.MINUTE, minuteToAdd);
        return df.format(cal.getTime());
    }

    public static int getCurrentDay()
    {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.MONTH counts from 0, so the pre-increment turns January's 0 into 1.
     */
    public static int getCurrentMonth()
    {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        return ++month;
    }

    public static int getCurrentYear()
    {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The deprecated Date constructor reads its fields in the default time zone, so the result is
     * today at local midnight, which is the baseline compareDate measures from.
     */
    public static Date getCurrentDateInDateFormat()
    {
        // Date counts years from 1900 and months from 0.
        Date currentDate = new Date(getCurrentYear() - 1900,getCurrentMonth() - 1,getCurrentDay(),0,0);
        return currentDate;
    }

     /**
     * We compare dates using object Date
     * @param selectedDate
     * @return
     */
    public static int compareDate(Date selectedDate) {
        // Returns whole days from today's midnight to selectedDate by integer-dividing the
        // millisecond difference by 86,400,000, which truncates toward zero. Tomorrow's midnight
        // gives 1 and any time today gives 0. Yesterday at noon also gives 0, because -0.5 days
        // truncates to 0.
        Date currentDate =getCurrentDateInDateFormat();

        //Comparing dates
        int diffInDays = (int) ((selectedDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
        return diffInDays;
    }
    //Get the date 7 days from today
    public static String getLastDate()
    {
        // Calendar.add rolls over month and year ends. The day is then zero-padded and the month
        // goes through getMonthIn00Format and getMonth, so seven days after the 28th of January
        // prints "04 FEB".
        Calendar c = null;
        Date date = new Date();
        c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, 7);
        int day = c.get(Calendar.DATE);
        String calDay=null;
        if(day<10)
        {calDay="0"+day;}
        else
        {
            calDay=""+day;
        }

        int month=(c.get(Calendar.MONTH)+1);
        String monthInString =getMonthIn00Format(String.valueOf(month));
        String monthAlphaetical =getMonth(monthInString);
        return calDay+" " + monthAlphaetical ;
    }

    //Get the current date
    public static String getFirstDate()
    {
        // Uses the same formatting as getLastDate but for today, so the 9th of March prints "09
        // MAR".
        Calendar c = null;
        Date date = new Date();
        c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        String calDay=null;
        if(day<10)
        {calDay="0"+day;}
        else
        {
            calDay=""+day;
        }
        int month=(c.get(Calendar.MONTH)+1);
        String monthInString =getMonthIn00Format(String.valueOf(month));
        String monthAlphaetical =getMonth(monthInString);
        return calDay+" " + monthAlphaetical ;
    }


    //Get the month Name from current month
    public static String getMonth(String month) {
        // Expects the two-digit form produced by getMonthIn00Format; input such as "1" or "13"
        // falls through to null.
        if(month.equals("01"))
            return "JAN";
        if(month.equals("02"))
            return "FEB";
        if(month.equals("03"))
            return "MAR";
        if(month.equals("04"))
            return "APR";
        if(month.equals("05"))
            return "MAY";
        if(month.equals("06"))
            return "JUN";
        if(month.equals("07"))
            return "JUL";
        if(month.equals("08"))
            return "AUG";
        if(month.equals("09"))
            return "SEP";
        if(month.equals("10"))
            return "OCT";
        if(month.equals("11"))
            return "NOV";
        if(month.equals("12"))
            return "DEC";
        return null;
    }

    //Get the month in string format from month in number
    public static String getMonthIn00Format(String month) {
        // Expects the unpadded number that String.valueOf produces; "01" or "13" returns null.
        if(month.equals("1"))
            return "01";
        if(month.equals("2"))
            return "02";
        if(month.equals("3"))
            return "03";
        if(month.equals("4"))
            return "04";
        if(month.equals("5"))
            return "05";
        if(month.equals("6"))
            return "06";
        if(month.equals("7"))
            return "07";
        if(month.equals("8"))
            return "08";
        if(month.equals("9"))
            return "09";
        if(month.equals("10"))
            return "10";
        if(month.equals("11"))
            return "11";
        if(month.equals("12"))
            return "12";
        return null;
    }


    /**
     * Sort salon list by its name in alphabetical order for FavSalon screen
     * @param favSalonList
     * @return arraylist salon Object
     */
    public static ArrayList<Salon> sortListFav(ArrayList<Salon> favSalonList) {
        //Sort by name, then by status
        if (favSalonList.size() > 0) {
            // Sorts the list in place by lower-cased salname, with equal names ordered by
            // salStatus read as an integer. If parsing throws, any status not yet parsed stays 0.
            // An empty list skips sorting but still passes through sortListActive.
            Collections.sort(favSalonList, new Comparator<Salon>() {
                @Override
                public int compare(Salon o1, Salon o2) {
                    String x1 = o1.salname.toLowerCase();
                    String x2 = o2.salname.toLowerCase();
                    int sComp = x1.compareTo(x2);
                    if (sComp == 0) {
                        Integer x11 = 0;
                        Integer x21 = 0;
                        try {
                            x11 = Integer.valueOf(o1.salStatus.toLowerCase());
                            x21 = Integer.valueOf(o2.salStatus.toLowerCase());
                        }
                        catch (Exception e)
                        {}
                        sComp = x11.compareTo(x21);
                    }
                    return sComp;
                }
            });
        }
        // When salIds are unique, the inactive pass keeps alphabetical order within each group.
        // The result is active salons A–Z followed by inactive ones A–Z.
        return sortListActive(favSalonList);
    }

    /**
     * Sort Active salon
     * @param favSalonList
     * @return
     */
    private static ArrayList<Salon> sortListActive(ArrayList<Salon> favSalonList) {
        // A salStatus of "0" marks a salon as inactive. Those salons are copied in their current
        // order, removed from the list by salId, then appended at the end. The same list object is
        // changed and returned.
        ArrayList<Salon> inActive=new ArrayList<Salon>();
        //extract inactive salons
        for(int i=0;i<favSalonList.size();i++)
        {
            if(favSalonList.get(i).salStatus.equals("0"))
                inActive.add(favSalonList.get(i));
        }
        //remove inactive salons from favlist
        for(int i=0;i<inActive.size();i++)
        {
            for (int j=0;j<favSalonList.size();j++)
            {
                if(favSalonList.get(j).salId.equals(inActive.get(i).salId))
                    favSalonList.remove(j);
            }
        }
        //add in active salons to favlist at last
        for(int i=0;i<inActive.size();i++)
        {
            favSalonList.add(inActive.get(i));
        }
        return favSalonList;
    }

    /**
     * Load the image from local Preferences Path Can be retried from
     * @param context
     * @return bitmap image returned
     */
    public static Bitmap loadImageFromStorage(Context context) {

        // The preference holds a directory, and the image is always "profile.png" inside it. A
        // missing file is logged and gives null, and BitmapFactory also returns null for data it
        // cannot decode, so callers get null in both cases.
        String pathOfImage= Utilities.getDataToPrefferences("user_profile_pic_local", context);
            Bitmap b = null;
            try {
                File f = new File(pathOfImage, "profile.png");
                 b = BitmapFactory.decodeStream(new FileInputStream(f));

            }
            catch (FileNotFoundException e)
            {
                Log.e("TAG"," error in loading image from locale:"+e.toString());
                e.printStackTrace();
            }
        return b;

    }

    /**
     * get Application Version Number.
     * @param context
     * @return
     */
    public static String getVersion(Context context){
        // Reads versionName from PackageManager for this app's own package.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        Log.e("VersionNameHH",version);
        return version;
    }

    /**
     * get number of alaram that has been set in current session
     * for customer.
     * @param context
     * @return
     */
    public static  int getAlarmPref(Context context)
     {
         // Reads the default preference store, not "MyPreferences", so values saved through
         // saveDataToPrefferencesInt are not seen here. A missing key gives 0.
         SharedPreferences MyPreferences = PreferenceManager.getDefaultSharedPreferences(context);
         MyPreferences.getInt("Total_alarm", 0);
         return  MyPreferences.getInt("Total_alarm", 0);
     }

    /**
     * Server locations for customer pictures and picture upload.
     */
    public static  String custPic="http://api.booking.example/salon/customers/";
    public static  String baseUrl="http://www.api.booking.example/salon/upload_pic.php";

    /**
     * These shared lists keep their contents across screens until a caller clears them.
     */
    public static ArrayList<top3Techs> top3TechListUtil=new ArrayList<top3Techs>();
    public static  ArrayList<String> serviceList= new ArrayList<String>();

    public static String inactive_salon_text="The salon is not currently active on LandeTra. Please contact your salon to take appointments on LandeTra. We will also notify you when this salon will start taking appointments on LandeTra.";


}
