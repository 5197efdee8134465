/*
 * Watches battery broadcasts from a long-running service, keeps an ongoing status notification
 * showing level, temperature and voltage, and plays configurable sound alarms on plug, unplug,
 * charge threshold, low threshold and temperature events. onCreate registers batteryReceiver and
 * commandReceiver. Each battery event is compared with the plug state and level remembered from
 * the previous event, and matching events call playAlarm. playAlarm owns the single mediaPlayer,
 * the alarm notification with id 2 and the static alarmPlaying flag, which stopAlarm, the
 * completion listener and the temperature check all read or clear. ServiceStartConnection calls
 * startForegroundNotification after binding, which promotes the service with the status
 * notification, id 1.
 */
package com.alnerel.melrinia.AppService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.melrinia.app.R;
import com.alnerel.melrinia.MainActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;

import app.batterycheck.AppHelper;
import batterycheck.PreferenceStore;

import binding.ServiceBinder;

public class BatteryService extends Service {

    // Binder
    public final ServiceBinder binder = new ServiceBinder();

    // Preference
    public PreferenceStore prefs;

    // Notification Preference
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Importance used when startForegroundNotification first creates the status channel.
     */
    public final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
    /**
     * Holds whichever channel was created last, either the status channel from
     * startForegroundNotification or the alarm channel from playAlarm, so later importance changes
     * act on that one.
     */
    public NotificationChannel channel = null;

    public AppHelper util;

    //Play Sound
    public MediaPlayer mediaPlayer;
    /**
     * Static, so every instance shares it. It is set when playback starts and cleared by stopAlarm
     * or when the last repeat completes, and the temperature alarm stays silent while it is true.
     */
    public static boolean alarmPlaying;

    public final String LOG_TAG = "Monitor Service";

    @Override
    public final IBinder onBind(Intent intent) {
        // Stores this instance in the binder so a bound client can reach the service object
        // directly, as ServiceStartConnection does to call startForegroundNotification.
        binder.setService(this);
        return binder;
    }

    @Override
    public final void onCreate() {
        // Preferences and helper are created before the receivers are registered, because
        // batteryReceiver reads both on its first event, which can arrive right after
        // registration.
        prefs = new PreferenceStore(this);
        util = new AppHelper(this);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);

        // Any broadcast with this action reaches commandReceiver, which stops a playing alarm.
        IntentFilter filter = new IntentFilter("com.alnerel.melrinia.mpCMD");

        // Check for SDK versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
        // ACTION_BATTERY_CHANGED is sticky, so registering for it delivers the current battery
        // state at once, and isFirstEvent seeds the remembered state from that first delivery.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(batteryReceiver, batteryFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return Service.START_STICKY;
    }

    /**
     * Runs on every battery change and, in order, seeds the remembered state, refreshes the sleep
     * flag, checks plug transitions, then level thresholds, then temperature, and finally reposts
     * the status notification. The transition checks set wasPlugged and prevBatteryLevel before
     * the threshold checks run, so a plug event is never also counted as a level step in the same
     * call.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isPlugged = false;
            // The defaults apply only when an extra is absent; -1 matches no plug type, so a
            // missing plug extra counts as unplugged.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            // Temperature arrives in tenths of a degree Celsius and voltage in millivolts. Integer
            // division drops the fraction, so 357 becomes 35 °C, while 4123 mV becomes 4.123 and
            // is printed as 4.12 by the pattern below.
            int mBatteryTempToShow = temperature / 10;
            int temp = util.toFahrenheit((float) mBatteryTempToShow);
            double mBatteryVolageToShow = voltage / 1000.0;
            DecimalFormat df = new DecimalFormat("#.##");

            // Any of the AC, USB or wireless plug types counts as plugged; other values, including
            // the -1 default, leave it false.
            if ((plugged == BatteryManager.BATTERY_PLUGGED_AC) || (plugged == BatteryManager.BATTERY_PLUGGED_USB) || (plugged == BatteryManager.BATTERY_PLUGGED_AC) ||
                    (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS)) { isPlugged = true; }

            //  Initial plug state and level after the service starts
            if (isFirstEvent) {
                // Seeding from the first event makes the transition checks below see no change, so
                // starting the service plays no connected or disconnected alarm.
                if (isPlugged) { wasPlugged = true; } else { wasPlugged = false; }
                prevBatteryLevel = level;
                isFirstEvent = false;
            }

            //  Get the Sleep mode config settings
            boolean sleep_mode = prefs.getBoolean("switchSleepMode", false);
            // The sleep flag is refreshed only when both times are set; otherwise it keeps its
            // last value, which starts false. Alarms are muted only when the sleep-mode switch is
            // on and the flag is true.
            if (!prefs.getString("startTimeSleep").isEmpty() && !prefs.getString("stopTimeSleep").isEmpty()) {
                isSleepTime = isInSleepWindow(prefs.getString("startTimeSleep") + "-" + prefs.getString("stopTimeSleep"));
                // Recomputes the window check just for the log line.
                Log.i("Interval","is: " + isInSleepWindow(prefs.getString("startTimeSleep") + "-" + prefs.getString("stopTimeSleep")));
            }

            //**********************//
            //***  Alarm Section ***//
            //**********************//

            //  If the battery is connected and it wasn't previously connected, play connected alarm
            if (isPlugged && !wasPlugged) {
                Log.e("Battery Alarm","Playing connected alarm");
                wasPlugged = true;
                prevBatteryLevel = level;
                // The transition state above is updated even when this alarm is switched off, so
                // later events still see the correct plug state.
                if (prefs.getBoolean("switchConnected", false)) {
                    int conVolume = prefs.getInt("connectedVolume", 50);
                    String ringtone;
                    if (prefs.getString("ringtoneConnect").isEmpty()) {
                        // An empty stored ringtone falls back to a default: the helper's default
                        // here, and the system notification sound for the other alarms.
                        ringtone = String.valueOf(util.defaultRingtone(getApplicationContext()));
                    } else {
                        ringtone = prefs.getString("ringtoneConnect");
                    }
                    Log.i("INFO","are: " + ringtone + " vol: " + conVolume);
                    if (!(sleep_mode && isSleepTime)) {
                        playAlarm(conVolume, Uri.parse(ringtone), 1);
                    }
                }
                Log.e("Battery Info","Level: " + level + "% Charging: " + isPlugged);
            }

            //  If the battery is disconnected and it was previously connected, play disconnected alarm
            if (!isPlugged && wasPlugged) {
                Log.e("Battery Alarm","Playing disconnected alarm");
                // Clearing wasPlugged pairs with the connected check above, so each plug and each
                // unplug fires its alarm once.
                wasPlugged = false;
                prevBatteryLevel = level;
                // A full battery repeat setting of 7 stops the alarm when unplugged
                if (prefs.getInt("FullBatteryRepeat", 1) == 7) { stopAlarm(BatteryService.this); }
                if (prefs.getBoolean("switchDisconnected", false)) {
                    int disConVolume = prefs.getInt("disconnectedVolume", 50);
                    String ringtone;
                    if (prefs.getString("ringtoneDisconnect").isEmpty()) {
                        ringtone = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION));
                    } else {
                        ringtone = prefs.getString("ringtoneDisconnect");
                    }
                    Log.i("INFO","are: " + ringtone + " vol: " + disConVolume);
                    if (!(sleep_mode && isSleepTime)) {
                        playAlarm(disConVolume, Uri.parse(ringtone), 1);
                    }
                }
                Log.e("Battery Info","Level: " + level + "% Discharging: " + isPlugged);
            }

            //  If battery is charging, keep track of battery level
            if (isPlugged && prevBatteryLevel < level) {
                // Only a rise since the last event reaches here, and the threshold must match
                // exactly. With FullBatteryPercent 90 the alarm plays once on the step from 89 to
                // 90, and further broadcasts at 90 leave prevBatteryLevel equal and play nothing.
                // A jump from 89 straight to 91 never plays it.
                prevBatteryLevel = level;
                if (prefs.getBoolean("switchFullBattery", false)) {
                    if (level == prefs.getInt("FullBatteryPercent", 0)) {
                        int fullVolume = prefs.getInt("fullVolume", 50);
                        // playAlarm treats this as the number of plays: 2 or more plays the sound
                        // that many times, and 6 or more loops it until stopped.
                        int repeatAlarm = prefs.getInt("FullBatteryRepeat", 1);
                        String ringtone;
                        if (prefs.getString("ringtoneFull").isEmpty()) {
                            ringtone = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION));
                        } else {
                            ringtone = prefs.getString("ringtoneFull");
                        }
                        Log.i("INFO", "are: " + ringtone + " vol: " + fullVolume);
                        if (!(sleep_mode && isSleepTime)) {
                            playAlarm(fullVolume, Uri.parse(ringtone), repeatAlarm);
                        }
                    }
                }
                Log.e("Battery Info","Level: " + level + "% Charging: " + isPlugged);
            }

            //  If battery is not connected, keep track of battery level
            if (!isPlugged && prevBatteryLevel > level) {
                // Mirrors the charging branch for falling levels while unplugged, so with
                // LowBatteryPercent 15 only the step from 16 to 15 plays the alarm.
                prevBatteryLevel = level;
                if (prefs.getBoolean("switchLowBattery", false)) {
                    if (level == prefs.getInt("LowBatteryPercent", 0)) {
                        int lowVolume = prefs.getInt("lowVolume", 50);
                        int repeatAlarm = prefs.getInt("LowBatteryRepeat", 1);
                        String ringtone;
                        if (prefs.getString("ringtoneLow").isEmpty()) {
                            ringtone = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION));
                        } else {
                            ringtone = prefs.getString("ringtoneLow");
                        }
                        Log.i("INFO", "are: " + ringtone + " vol: " + lowVolume);
                        if (!(sleep_mode && isSleepTime)) {
                            playAlarm(lowVolume, Uri.parse(ringtone), repeatAlarm);
                        }
                    }
                }
                Log.e("Battery Info","Level: " + level + "% Charging: " + isPlugged);
            }

            // Unlike the level alarms, this check runs on every event and compares whole degrees
            // for equality, so with tempSelected 40 it matches any reading from 400 to 409 tenths.
            if (prefs.getBoolean("switchTempBattery", false)) {
                if (mBatteryTempToShow == prefs.getInt("tempSelected", 40)) {
                    int tempVolume = prefs.getInt("tempVolume", 50);
                    int repeatAlarm = prefs.getInt("TempBatteryRepeat", 1);
                    String ringtone;
                    if (prefs.getString("ringtoneTemp").isEmpty()) {
                        ringtone = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION));
                    } else {
                        ringtone = prefs.getString("ringtoneTemp");
                    }
                    Log.i("INFO", "are: " + ringtone + " vol: " + tempVolume);

                    // Both branches play only when no alarm is sounding, and sleep mode also
                    // blocks play inside the sleep window. When TempAlarmRecently is set, the
                    // helper's resetTempAlarm runs instead of the alarm, and a ParseException from
                    // it is rethrown unchecked.
                    if (sleep_mode) {
                        if (!(isSleepTime || alarmPlaying)) {
                            if (prefs.getBoolean("TempAlarmRecently", false)) {
                                try {
                                    util.resetTempAlarm();
                                } catch (ParseException e) {
                                    throw new RuntimeException(e);
                                }
                            } else {
                                // Storing the time and setting the flag sends the next matching
                                // events to resetTempAlarm instead of playing again.
                                prefs.putString2("tempTimeAlarm", util.currentTimeString());
                                playAlarm(tempVolume, Uri.parse(ringtone), repeatAlarm);
                                prefs.putBoolean2("TempAlarmRecently", true);
                            }
                        }
                    } else {
                        if (!alarmPlaying) {
                            if (prefs.getBoolean("TempAlarmRecently", false)) {
                                try {
                                    util.resetTempAlarm();
                                } catch (ParseException e) {
                                    throw new RuntimeException(e);
                                }
                            } else {
                                prefs.putString2("tempTimeAlarm", util.currentTimeString());
                                playAlarm(tempVolume, Uri.parse(ringtone), repeatAlarm);
                                prefs.putBoolean2("TempAlarmRecently", true);
                            }
                        }
                    }
                }
            }

            //  notification text
            String notificationText = getResources().getString(R.string.notify_battery_level) + level + "% ◦ " + mBatteryTempToShow + "°C/" + temp + "°F ◦ Volt " + df.format(mBatteryVolageToShow) + " V ";

            // Notification settings
            if (notificationManager == null) {  //  initialize the notification
                // The manager is fetched here if absent because this receiver can run before
                // startForegroundNotification has set it.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Reposting with id 1 on the status channel replaces the foreground notification in
            // place, and setOnlyAlertOnce keeps these updates silent.
            notification = new Notification.Builder(getApplicationContext(), "com.alnerel.batterymonitor")
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.ic_action_battery)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .build();

            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A mutability flag is required for PendingIntents from API 31. The two activity flags
            // bring an existing MainActivity to the top rather than stacking a new one.
            notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            if (channel != null) { channel.setImportance(NotificationManager.IMPORTANCE_HIGH); }
            notificationManager.notify(1, notification);
        }
    };

    /**
     * Expects "HH:mm-HH:mm"; a missing part or a non-number throws. Times before noon get a day
     * added, so a window crossing midnight becomes one increasing range, and the test is inclusive
     * at both ends. For 22:00-07:00 the start is 1320 and the end 420 becomes 1860. At 23:30 the
     * current 1410 lies inside, and so does 06:00, shifted to 1800. At 13:00, 780 lies outside and
     * the result is false. Equal start and end return false.
     */
    public static boolean isInSleepWindow(String interval){
        String[] parts = interval.split("-");
        String[] fromParts = parts[0].split(":");
        String[] toParts = parts[1].split(":");

        int fromHour = Integer.parseInt(fromParts[0]);
        int fromMinute = Integer.parseInt(fromParts[1]);
        int toHour = Integer.parseInt(toParts[0]);
        int toMinute = Integer.parseInt(toParts[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        int fromMinutes = fromHour * 60 + fromMinute;
        int toMinutes = toHour * 60 + toMinute;
        int currentMinutes = currentHour * 60 + currentMinute;

        if (currentMinutes <= 12 * 60 - 1) {
            currentMinutes += 24 * 60;
        }
        if (fromMinutes <= 12 * 60 - 1) {
            fromMinutes += 24 * 60;
        }
        if (toMinutes <= 12 * 60 - 1) {
            toMinutes += 24 * 60;
        }

        if(fromMinutes==toMinutes){
            Log.e("Time","Sleep Time & Wake Up Time can't be same");
            return false;
        }
        // After the noon shift, an end that still falls before the start means the window wraps
        // past noon, so one more day is added to the end, and to a current time before the start.
        if(toMinutes<fromMinutes){
            // For 13:00-12:30 the end 750 becomes 2190. A current 12:45 is 765, below the start,
            // so it becomes 2205 and falls outside, while 14:00 at 840 lies inside.
            toMinutes+=(24 * 60);
            if (currentMinutes < fromMinutes) { currentMinutes += 24 * 60; }
        }
        Log.v("Time","FromMinute --> "+fromMinutes);
        Log.v("Time","ToMinute --> "+toMinutes);
        Log.v("Time","CurrentMinute -- > "+currentMinutes);
        return !(currentMinutes < fromMinutes || currentMinutes > toMinutes);
    }

    // Cancel the alarm notification (id 2) if it is still shown
    public final void cancelAlarmNotification() {
        if (notificationManager == null) {  //  initialize the notification
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager != null) {
            // getActiveNotifications lists only this app's notifications, so id 2 is cancelled
            // only while the alarm notification is still showing; the status notification uses id
            // 1 and stays.
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification sbn : activeNotifications) {
                if (sbn.getId() == 2) {
                    Log.i("Notification", "canceling id: 2");
                    notificationManager.cancel(2);
                }
            }
        }
    }

    /**
     * Registering a null receiver for the sticky battery action returns the last battery intent
     * without registering anything. From that intent the method builds the status channel and
     * notification, then promotes the service to the foreground with id 1. Because it first calls
     * startForegroundService on this service, the platform requires startForeground to follow
     * soon, which happens at the end of this same call.
     */
    public final void startForegroundNotification() {

        //  get current battery info
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

        int mBatteryTempToShow = temperature / 10;
        int temp = util.toFahrenheit((float) mBatteryTempToShow);
        double mBatteryVolageToShow = voltage / 1000.0;
        DecimalFormat df = new DecimalFormat("#.##");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        if (notificationManager == null){
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        //  start notification service
        Intent notificationIntent = new Intent(this, BatteryService.class);
        // A started service keeps running after its binding is dropped, and ServiceStartConnection
        // unbinds right after this method returns.
        ContextCompat.startForegroundService(this, notificationIntent);

        channel = new NotificationChannel("com.alnerel.batterymonitor", "CHAN1", CHANNEL_IMPORTANCE);
        channel.enableLights(false);
        channel.setLightColor(Color.BLUE);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        //  notification text
        String notificationText = getResources().getString(R.string.notify_battery_level) + level + "% ◦ " + mBatteryTempToShow + "°C/" + temp + "°F ◦ Volt " + df.format(mBatteryVolageToShow) + " V ";

        // Notification settings
        notification = new Notification.Builder(getApplicationContext(), "com.alnerel.batterymonitor")
                .setContentText(notificationText)
                .setSmallIcon(R.drawable.ic_action_battery)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setLocalOnly(true)
                .build();

        Intent nextIntent = new Intent(getApplicationContext(), MainActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);

        notificationManager.createNotificationChannel(channel);

        //  check the API version
        if (currentApiVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // From API 34 startForeground also takes a foreground service type, here special use.
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(1, notification);
        }
    }

    //  ****************************//
    //  Receiver for the MediaPlayer
    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast with the command action stops the alarm; the intent's contents are
            // ignored.
            stopAlarm(BatteryService.this);
        }
    };

    /**
     * Stops and releases the player only while it is actually playing, which also clears
     * alarmPlaying and removes the alarm notification. The broadcast to the main receiver goes out
     * in every case, with action MediaPlayer, because setAction replaces the action given to the
     * constructor.
     */
    public static void stopAlarm(BatteryService mContext) {
        if (mContext.mediaPlayer != null) {
            if (mContext.mediaPlayer.isPlaying()) {
                mContext.mediaPlayer.stop();
                mContext.mediaPlayer.release();
                mContext.mediaPlayer = null;
                alarmPlaying = false;
                mContext.cancelAlarmNotification();
            }
        }
        Intent i = new Intent("com.alnerel.melrinia.MainReceiver");
        i.setAction("MediaPlayer");
        mContext.sendBroadcast(i);
    }

    //   Alarm Section
    int prevBatteryLevel = 0;
    /**
     * State kept between battery events: the level and plug state from the last handled event,
     * whether the next event is the first, and the latest sleep-window result.
     */
    boolean wasPlugged = false, isFirstEvent = true, isSleepTime = false;
    /**
     * Plays an alarm sound and posts the alarm notification with id 2. volume is a percent divided
     * by 100 for the player, so 50 gives 0.5. If a player already exists, it is stopped and
     * released and the call retries after 200 ms, so a new alarm replaces the old one instead of
     * overlapping it. repeat is the number of plays; values above 1 also broadcast to the main
     * receiver.
     */
    public final void playAlarm(int volume, Uri alarmUri, int repeat) {
        Log.i("Volume","is: " + (float) volume / 100);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // The alarm usage plays the sound through the alarm stream.
            mediaPlayer.setAudioAttributes( new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build() );

            try {
                // If loading fails, the stack trace is printed and the player is released unplayed.
                mediaPlayer.setDataSource(getApplicationContext(), alarmUri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }

            mediaPlayer.setVolume((float) volume / 100, (float) volume / 100);
            // A looping player fires no completion callback, so a looping alarm ends only through
            // stopAlarm and never through the repeat counter below.
            if(repeat >= 6) { mediaPlayer.setLooping(true); }
            if (repeat > 1) {
                Intent i = new Intent("com.alnerel.melrinia.MainReceiver");
                i.setAction("MediaPlayer");
                sendBroadcast(i);
            }
            mediaPlayer.start();
            alarmPlaying = true;

            if (notificationManager == null) {  //  initialize the notification
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Create the alarm notification channel
            channel = new NotificationChannel("com.alnerel.alarmnotify", "CHAN2", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            //  Alarm message
            String notificationText ="🔔 " + getResources().getString(R.string.notify_pause_alarm);

            // Notification settings
            notification = new Notification.Builder(getApplicationContext(), "com.alnerel.alarmnotify")
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.ic_action_battery)
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setLocalOnly(true)
                    .setAutoCancel(true)
                    .build();

            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // Show notification
            channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            // Using id 2 keeps the alarm notification apart from the status notification, id 1, so
            // cancelAlarmNotification can remove it alone.
            notificationManager.notify(2, notification);

            // count is an array so the anonymous listener can change it, and it starts at 1 for
            // the play already begun. With repeat 3, the first two completions restart playback,
            // and the third stops and releases the player, cancels the notification and
            // broadcasts, for three plays in all.
            final int[] count = {1};
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Log.i("MediaPlayer", "Completed");
                    if (count[0] < repeat) {
                        if (mediaPlayer != null) { mediaPlayer.start(); }
                        count[0]++;
                    } else {
                        alarmPlaying = false;
                        count[0] = 0;
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        cancelAlarmNotification();
                        Intent i = new Intent("com.alnerel.melrinia.MainReceiver");
                        i.setAction("MediaPlayer");
                        sendBroadcast(i);
                    }
                }
            });

        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // The Handler uses the calling thread's looper. After the old player is released, the
            // retry finds mediaPlayer null and takes the first branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAlarm(volume, alarmUri, repeat);
                }
            }, 200);
        }
    }

    @Override
    public final void onDestroy() {
        // Both receivers were registered in onCreate, so both are unregistered here, or the system
        // reports them as leaked.
        super.onDestroy();
        Log.e(LOG_TAG, "Destroy");
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(commandReceiver);
    }
}
