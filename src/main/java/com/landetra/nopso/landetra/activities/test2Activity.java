/*
 * Holds word-extraction helpers that onCreate exercises only by logging: getSelectedSearch widens
 * a match back to the start of its word, and getSearchHighlighted then cuts the match itself out
 * of that result. addInHeader and AddInHeader build a header list for a sticky-header list,
 * sharing the data, headerData and item_header_map fields. sendNotification posts a high-priority
 * notification that opens the notifications activity.
 */
package com.landetra.nopso.landetra.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.EditText;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.adapters.StickyAdapterCategories;
import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class test2Activity extends AppCompatActivity {

    private StickyAdapterCategories adapter;
    StickyListHeadersListView list_notification;
    EditText search;

    public ArrayList<salonServices> data = new ArrayList<>();
    public ArrayList<String> headerData = new ArrayList<>();
    /**
     * Maps a position in data to a position in headerData, so several rows can share one header.
     */
    public HashMap<Integer, Integer> item_header_map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        String searchToShow = getSelectedSearch("are you jani i'll miss you ho ", "ho");
        Log.e("SearchToShow", ":" + searchToShow);

        // With searchToShow "ho " this finds "ho" at index 0 and logs "ho".
        String searchHighlighted = getSearchHighlighted(searchToShow, "ho");
        Log.e("StringHeigh", searchHighlighted);

    }

    /**
     * userSearched must occur in searchToShow; otherwise indexOf gives -1 and substring throws.
     */
    private String getSearchHighlighted(String searchToShow, String userSearched) {
        int firstIndex = searchToShow.indexOf(userSearched);

        int userSelectedLength = userSearched.length();
        Log.e("userSelectedLenght", ":" + userSelectedLength + ":firstIndex:" + firstIndex + "searchToShow" + searchToShow);
        return searchToShow.substring(firstIndex, firstIndex + userSelectedLength);
    }

    /**
     * Finds and logs the match position like getSearchHighlighted, but always returns an empty
     * string.
     */
    public String beforeHighlight(String searchToShow, String userSearched) {
        int firstIndex = searchToShow.indexOf(userSearched);

        int userSelectedLength = userSearched.length();
        Log.e("userSelectedLenght", ":" + userSelectedLength + ":firstIndex:" + firstIndex + "searchToShow" + searchToShow);
        searchToShow.substring(firstIndex, firstIndex + userSelectedLength);
        return "";
    }


    /**
     * Returns the text from the start of the word containing the search up to the end,
     * or an empty string if the search is not found.
     */
    public String getSelectedSearch(String searchKeyWord, String userEnterSearch) {


        // An empty keyword skips the search and falls through to the empty-string return.
        if (searchKeyWord.length() > 0) {
            int firstIndex = searchKeyWord.indexOf(userEnterSearch);
            String selectKeyWord = "";
            if (firstIndex != -1) {
                // A match at index 0 already starts a word, so there is nothing to walk back over.
                if (firstIndex != 0) {
                    String firstCharBeforeSearch = Character.toString(searchKeyWord.charAt(firstIndex - 1));
                    Log.e("CharBeforeSearch", ":" + firstCharBeforeSearch);
                    if (!firstCharBeforeSearch.equals(" ")) {
                        // Walks left until a space or the string start, collecting characters in
                        // reverse order. For "a cashow" and "ho" the match is at 5, the walk
                        // collects "sac" and stops at index 1.
                        for (int i = firstIndex - 1; i > -1; i--) {
                            String a_letter = Character.toString(searchKeyWord.charAt(i));
                            Log.e("charAt" + i, a_letter);

                            if (a_letter.equals(" ")) {
                                break;
                            } else {
                                selectKeyWord = selectKeyWord + a_letter;
                            }
                        }
                        // Restores reading order, so "sac" becomes "cas" and the method returns
                        // "cashow".
                        selectKeyWord = new StringBuilder(selectKeyWord).reverse().toString();
                        Log.e("textBeforeSearch", ":" + selectKeyWord);
                    }

                }
                String otherString = searchKeyWord.substring(firstIndex, searchKeyWord.length());
                return selectKeyWord + otherString;

            }
        }
        return "";
    }


    /**
     * Keys the header on the text before the first space and ties it to the last element of data.
     * With an empty data list the key becomes -1.
     */
    private void addInHeader(String not_datetime) {
        String date = not_datetime.split(" ")[0];
        item_header_map.put(data.size() - 1, AddInHeader(date));


    }

    /**
     * Returns the index of an equal header, or appends str and returns its new index, so each
     * distinct string appears once.
     */
    int AddInHeader(String str) {

        for (int i = 0; i < headerData.size(); i++) {
            if (headerData.get(i).equals(str)) {
                return i;
            }
        }
        headerData.add(str);
        return headerData.size() - 1;
    }

    private void sendNotification(String messageBody, String messageTitle) {

        Intent intent = new Intent(this, notifications.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for this
        // request, so only the latest extras stay live.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        Notification notification = mBuilder.setSmallIcon(R.drawable.app_icon_small)
                .setTicker(messageTitle).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(messageTitle)
                .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(resultPendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(messageBody).build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each call replaces the notification already shown instead of adding
        // another.
        int mNotificationId = 1;
        notificationManager.notify(mNotificationId, notification);
    }
}
