/*
 * Static one-line wrappers around Android framework and java.time calls for strict mode,
 * notifications, broadcast receivers, audio focus and date formatting. All methods but the empty
 * noOp forward to a single call and return its result where there is one.
 */
package app.worker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.StrictMode;

import it.obbemex.tv.PlayerActivity;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * It is abstract and holds no state; every member is static.
 */
public abstract class AndroidApiHelper {
    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static Notification.Builder setBadgeIconNone(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static PendingIntent createForegroundServicePendingIntent(PlayerActivity activity, Intent intent, int flags) {
        return PendingIntent.getForegroundService(activity, /* requestCode= */ 0, intent, flags);
    }

    /**
     * With a null receiver nothing is registered. The call only returns the current sticky
     * broadcast matching filter, or null if there is none.
     */
    public static Intent registerReceiver(Context context, IntentFilter filter) {
        return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * RECEIVER_NOT_EXPORTED stops other apps from delivering broadcasts to this receiver.
     */
    public static Intent registerPlayerReceiver(PlayerActivity activity, PlayerReceiver receiver, IntentFilter filter) {
        return activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The result denotes the same instant, expressed with offset +00:00.
     */
    public static OffsetDateTime toUtcOffsetDateTime(Instant instant) {
        return instant.atOffset(ZoneOffset.UTC);
    }

    /**
     * ISO_LOCAL_DATE keeps only year, month and day and drops the time of day.
     */
    public static String formatIsoLocalDate(LocalDateTime localDateTime) {
        return localDateTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static AudioFocusRequest.Builder copyAudioFocusRequestBuilder(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * Passing null removes any settings text set before.
     */
    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static Notification.Builder clearTimeoutAfter(Notification.Builder builder) {
        return builder.setTimeoutAfter(0);
    }

    public static void setGroupAlertAll(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    /**
     * Passing null removes any shortcut link.
     */
    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    /**
     * Returns null when no channel with this id has been created.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Must receive the same request object that was used to request focus.
     */
    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void noOp() {}
}
