/*
 * Turns an alarm broadcast into a posted appointment reminder. onReceive reads the salonName and
 * TypeOfHour extras put in by notificationUtil.multipleAlarm and replaces missing or placeholder
 * values. It builds one sentence from them and passes it to showNotification. showNotification
 * posts a high-priority, auto-cancelling notification that opens MainActivity when tapped. A
 * static counter counts how often the receiver has fired in the current process, and is used only
 * for logging.
 */
package com.landetra.nopso.landetra.localNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.utils.NotificationID;

public class MyBroadcastReceiver extends BroadcastReceiver {
    MediaPlayer mp;
    /**
     * Static, so the count is shared by every receiver instance Android creates, but it starts
     * again from zero whenever the process restarts.
     */
    private static int alarmCount=0;
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("Alarm","fired"+(alarmCount+1));
        alarmCount++;
        // Each of these keys is written by notificationUtil.multipleAlarm. DateToShow is read here
        // only so it can be forwarded to showNotification.
        String salonName = intent.getExtras().getString("salonName");
        String TypeOfHour = intent.getExtras().getString("TypeOfHour");
        String DateToShow = intent.getExtras().getString("DateToShow");
        // A real null, the literal text "null" and an empty string all become the generic wording.
        // For example, extra "null" produces "You have an appointment with a salon ...".
        if(salonName!=null) {
            if (salonName.equals("null")) {
                salonName = "a salon";

            }else if(salonName.equals("")){
                salonName = "a salon";

            }
        }else{
            salonName = "a salon";

        }

        // Missing wording becomes empty rather than a placeholder. With salon "Glow" the message
        // then reads "...with Glow . Please...", keeping the space before the period.
        if(TypeOfHour !=null) {
            if (TypeOfHour.equals("null")) {
                TypeOfHour = "";

            }else if(TypeOfHour.equals("")){
                TypeOfHour = "";

            }
        }else{
            TypeOfHour= "";
        }


        // With salon "Glow" and TypeOfHour "in next hour", this gives "...You have an appointment
        // with Glow in next hour. Please login LandeTra for more details."
        String message ="Dear LandeTra user, You have an appointment with "+salonName+ " "+TypeOfHour+". Please login LandeTra for more details.";
        showNotification(context,message,DateToShow);
    }


    public void showNotification(Context context, String message,String DateToShow){
        Intent intent=new Intent(context,MainActivity.class);
        // If a MainActivity is already in the task, the activities above it are finished instead
        // of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int icon = R.drawable.app_icon_small;

       // Every reminder shares one tap intent; FLAG_UPDATE_CURRENT keeps it valid for earlier, still visible reminders.
       PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
       NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // High priority plus default vibration, with the default notification tone set separately
        // below, makes the reminder intrusive on older releases that honour per-notification
        // priority.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

        // setWhen(0) gives a zero timestamp instead of the post time. BigTextStyle shows the whole
        // message when expanded, while setContentText supplies the collapsed single line.
        // AutoCancel removes the notification once it is tapped.
        Notification notification = mBuilder.setSmallIcon(icon).setTicker("LandeTra - Appointment Reminder").setWhen(0)
                .setAutoCancel(true)
                .setContentTitle("LandeTra - Appointment Reminder")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // The id comes from NotificationID.getID(). NotificationManager replaces an existing
        // notification that has the same id, so whether reminders stack or overwrite each other
        // depends on the values that call returns.
        notificationManager.notify(NotificationID.getID(), notification);
    }

    /**
     * Chooses app_icon_small from Lollipop (API 21) onward and ic_launcher on older releases.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.app_icon_small : R.drawable.ic_launcher;
    }


}
