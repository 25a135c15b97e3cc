/*
 * Wraps the system notification service, a sound pool and a toast handler behind static methods
 * that all act on one private instance. setContext must run first: until it does, the context and
 * service fields are null, so the build, show and cancel methods fail on them. Builder methods
 * turn an icon, title, text and an optional NotificationIntentBuilder into a Notification, and the
 * show methods hand it to showNotification, which assigns increasing ids. The persistent
 * notification always uses id 1, so each new one replaces the last, while showNotification's ids
 * start at 2.
 */
package com.evdelix.toolkit.notification;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

/**
 * This class provides simple access functions for in-app notifications. This includes notifications, sound, and popup messages.
 */
public class NotificationManager {
	private static String					TAG							= NotificationManager.class.getSimpleName();

	/**
	 * Created when the class loads, so the constructor's no-argument Handler binds to the looper
	 * of whichever thread first touches the class, and throws if that thread has none.
	 */
	private static final NotificationManager								instance					= new NotificationManager();
	private Dialog							activeDialog;
	private Context							applicationContext;
	private android.app.NotificationManager	notificationManager;
	private Handler							mainTread;
	private SoundPool						soundPool;
	private final NotificationIntentBuilder	localBuilder;

	private Class<? extends Activity> defaultNotificationClass = null;
	private final int						persistantNotificationId	= 1;
	private int								nextNotificationId			= 2;

	private NotificationManager() {
		mainTread = new Handler();
		// Up to 5 sounds can play at once, on the notification stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
		localBuilder = new NotificationIntentBuilder();
	}

	/**
	 * Only the first non-null context counts, and only its application context is kept, so later
	 * calls are ignored and no activity is held.
	 */
	public static void setContext(Context appContext) {
		if (appContext != null && instance.applicationContext == null) {
			instance.applicationContext = appContext.getApplicationContext();
			instance.notificationManager = (android.app.NotificationManager) instance.applicationContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Posting makes the toast get created on the handler's thread even when called from a
	 * background thread; applicationContext is read when the runnable runs.
	 */
	public static void showToast(final String text) {
		instance.mainTread.post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(instance.applicationContext, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	public static void showBasicAlert(String message) {
	}

	public static void showBasicYesNoAlert(String message, String yesString, String noString, BasicAlertListener alertListener) {
	}

	public static void dismissActiveDialog() {
		if (instance.activeDialog != null) {
			instance.activeDialog.dismiss();
			instance.activeDialog = null;
		}
	}

	/**
	 * While this is null every content intent is null, since createPendingIntent returns null
	 * without a class.
	 */
	public static void setDefaultNotificationClass(Class<? extends Activity> clazz) {
		instance.defaultNotificationClass = clazz;
	}

	/**
	 * Ongoing means the user cannot swipe it away; it is posted under the reserved id.
	 */
	public static void setPersistantNotification(int iconId, String title, String message, NotificationIntentBuilder builder) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(instance.applicationContext);
		notificationBuilder.setSmallIcon(iconId);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setContentIntent(instance.callIntentBuilder(builder));
		setPersistantNotification(notificationBuilder.build());
	}

	public static void setPersistantNotification(int iconId, String title, String message) {
		setPersistantNotification(iconId, title, message, instance.localBuilder);
	}

	public static void setPersistantNotification(Notification notification) {
		instance.notificationManager.notify(instance.persistantNotificationId, notification);
	}

	public static void clearPersistantNoficiation() {
		instance.notificationManager.cancel(instance.persistantNotificationId);
	}

	/**
	 * Reads then bumps the counter: the first call gets id 2, the next 3. Keep the id to update or
	 * dismiss this notification later.
	 */
	public static int showNotification(Notification notification) {
		int id = instance.nextNotificationId;
		instance.nextNotificationId++;
		instance.notificationManager.notify(id, notification);
		return id;
	}

	public static void dismissNotification(int notificationId) {
		instance.notificationManager.cancel(notificationId);
	}

	public static void updateNotification(int notificationId, Notification notification) {
		instance.notificationManager.notify(notificationId, notification);
	}

	/**
	 * Returns the sound id that playSoundNotification takes; loading runs in the background, so
	 * playing at once may give no sound.
	 */
	public static int addSoundNotification(int soundResource, Context context) {
		return instance.soundPool.load(context, soundResource, 1);
	}

	/**
	 * Full volume on both channels, priority 0, no looping, normal rate.
	 */
	public static void playSoundNotification(int soundId) {
		instance.soundPool.play(soundId, 1, 1, 0, 0, 1);
	}

	public static Notification buildSimpleNofication(int iconId, String title, String message, NotificationIntentBuilder builder) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(instance.applicationContext);
		notificationBuilder.setSmallIcon(iconId);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message);
		notificationBuilder.setContentIntent(instance.callIntentBuilder(builder));

		return notificationBuilder.build();
	}

	public static Notification buildSimpleNofication(int iconId, String title, String message) {
		return buildSimpleNofication(iconId, title, message, instance.localBuilder);
	}

	/**
	 * BigTextStyle shows the whole message when expanded; the same message is the collapsed text.
	 */
	public static Notification buildBigNofication(int iconId, String title, String message, NotificationIntentBuilder builder) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(instance.applicationContext);
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		notificationBuilder.setSmallIcon(iconId);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message);
		notificationBuilder.setContentIntent(instance.callIntentBuilder(builder));

		return notificationBuilder.build();
	}

	public static Notification buildBigNofication(int iconId, String title, String message) {
		return buildBigNofication(iconId, title, message, instance.localBuilder);
	}

	public static int showBasicNotification(int iconId, String title, String message, NotificationIntentBuilder builder) {
		return showNotification(buildSimpleNofication(iconId, title, message, builder));
	}

	public static int showBasicNotification(int iconId, String title, String message) {
		return showNotification(buildSimpleNofication(iconId, title, message, instance.localBuilder));
	}

	public static int showBigNotification(int iconId, String title, String message, NotificationIntentBuilder builder) {
		return showNotification(buildBigNofication(iconId, title, message, builder));
	}

	public static int showBigNotification(int iconId, String title, String message) {
		return showNotification(buildBigNofication(iconId, title, message, instance.localBuilder));
	}

	/**
	 * A null builder leaves the notification with no tap action.
	 */
	private PendingIntent callIntentBuilder(NotificationIntentBuilder builder) {
		return builder == null ? null : builder.createPendingIntent(instance.defaultNotificationClass, instance.applicationContext);
	}

	public static class NotificationIntentBuilder {
		private Bundle	bundle;

		public NotificationIntentBuilder() {
			// Nothing
		}

		public NotificationIntentBuilder(Bundle bundle) {
			this.bundle = bundle;
		}

		/**
		 * Request code and flags are both 0, so PendingIntents for the same activity class match
		 * regardless of extras, and Android keeps the extras of the first one created.
		 */
		public PendingIntent createPendingIntent(Class<? extends Activity> clazz, Context appContext) {
			if (clazz == null) {
				return null;
			}

			Intent intent = new Intent(appContext, clazz);
			populateIntent(intent);

			return PendingIntent.getActivity(appContext, 0, intent, 0);
		}

		public void populateIntent(Intent intent) {
			if (bundle != null) {
				intent.putExtras(bundle);
			}
		}
	}

	/**
	 * BUTTON1 calls yes and every other button calls no; onClick is final, so subclasses override
	 * only those two.
	 */
	public static class BasicAlertListener implements DialogInterface.OnClickListener {

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON1) {
				yes();
			} else {
				no();
			}
		}

		public void yes() {
			//Override to perform a yes action
		}

		public void no() {
			//Override to perform a no action
		}
	}
}
