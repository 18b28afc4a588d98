/*
 * Gathers one-line static helpers that forward each call unchanged to an Android framework method
 * or constructor and return its result. Callers pass their own activity, service or loader so the
 * call runs on that object. No state is kept, and each helper behaves, exceptions included,
 * exactly as the framework call does. Same-named overloads differ only in the type of the object
 * they call on.
 */
package org.teltevik.mypage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.os.LocaleList;
import android.view.Display;

import java.util.Locale;

import org.teltevik.mypage.comm.StaticDBLoader;
import org.teltevik.mypage.sub.MusicService;

/**
 * Has no instance members; every method is static.
 */
public final class ApiCompat {

    /**
     * Returns the framework's grant result for the permission, PackageManager.PERMISSION_GRANTED
     * or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(PermissionRequest activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * The builder is bound to channelId; notifications posted on a channel that was never created
     * are not shown.
     */
    public static Notification.Builder notificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * importance takes a NotificationManager IMPORTANCE_ constant; the channel has no effect until
     * passed to NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel notificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    /**
     * Returns the service's ComponentName, or null if no such service exists; the started service
     * must then call startForeground promptly.
     */
    public static ComponentName startForegroundService(SermonTapeCheck context, Intent service) {
        return context.startForegroundService(service);
    }

    /**
     * flags are Context.RECEIVER_ values such as RECEIVER_EXPORTED; returns the first matching
     * sticky Intent, or null.
     */
    public static Intent registerReceiver(Main activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    /**
     * Registers against the service's context, so the receiver should be unregistered before the
     * service is destroyed.
     */
    public static Intent registerReceiver(MusicService service, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return service.registerReceiver(receiver, filter, flags);
    }

    /**
     * focusGain is an AudioManager.AUDIOFOCUS_GAIN value; the built request still has to be passed
     * to AudioManager.requestAudioFocus.
     */
    public static AudioFocusRequest.Builder audioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    /**
     * Array order sets preference, with the first locale preferred most.
     */
    public static LocaleList localeList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static Display getDisplay(MySword_CheckTable activity) {
        return activity.getDisplay();
    }

    /**
     * The raw Class gives an Object result, which the caller must cast to the requested service
     * type.
     */
    public static Object getSystemService(StaticDBLoader loader, Class serviceClass) {
        return loader.getSystemService(serviceClass);
    }

    /**
     * Empty body; calling it has no effect.
     */
    public static void noop() {
    }

    /**
     * transitionType is Activity.OVERRIDE_TRANSITION_OPEN or OVERRIDE_TRANSITION_CLOSE; enterAnim
     * and exitAnim are animation resource ids, with 0 meaning none.
     */
    public static void overrideActivityTransition(BibleCheck activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(BibleCheck_Sub activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(MotherTeaching activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(MyFaithCheck_History activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(MyFaithCheck_Main activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(MyGoal activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(MySword_CheckTable activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    /**
     * The outcome arrives later in the activity's onRequestPermissionsResult, tagged with the same
     * requestCode.
     */
    public static void requestPermissions(PermissionRequest activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void overrideActivityTransition(SermonTapeCheck activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(SermonTape_Con activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    public static void overrideActivityTransition(TruthCheck activity, int transitionType, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(transitionType, enterAnim, exitAnim);
    }

    /**
     * foregroundServiceType should match a type declared for the service in the manifest.
     */
    public static void startForeground(StaticDBLoader service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * Also empty; returns immediately.
     */
    public static void noOperation() {
    }
}
