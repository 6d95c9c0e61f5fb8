/*
 * Receives FCM data messages carrying alert text plus the ids of a child, family, database and
 * object, and acts only while a user email is stored in preferences. When the app is in the
 * background, or the push is for a child other than the selected one, sendNotification posts a
 * system notification. Otherwise the fields go out as local broadcasts, first to the action for
 * the push's type, then to the generic home action if nothing answered. For the selected child a
 * count broadcast follows in both cases. sendNotification downloads and square-crops an image,
 * builds the notification and posts it under the id taken from idOb. onNewToken sends a refreshed
 * token to the server while a relative is logged in.
 */
package com.obbelix.android.apps.wappa.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesApplication;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;
import com.obbelix.android.apps.wappa.ui.LoginActivity;
import com.obbelix.android.apps.wappa.ui.SelectChildrenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles data messages. When no activity is showing or the app is paused, or the message is for
 * another child, it posts a system notification. Otherwise it sends the same fields as a local broadcast.
 */
public class WappaFcmListenerService extends FirebaseMessagingService {

	private static final String TAG = "WappaFcmListenerService";
	private NotificationManager mNotificationManager;
	private AtomicInteger notificationIdCounter = new AtomicInteger(0);
	/**
	 * Each service instance starts its own counter at 0, so this field is 1 on every instance.
	 */
	public int NOTIFICATION_ID = notificationIdCounter.incrementAndGet();

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		remoteMessage.getFrom();
		Map<String, String> data = remoteMessage.getData();
		// Messages with an empty data map, such as notification-only pushes, are dropped.
		if (data.isEmpty()) {
			return;
		}
		// Each field is the payload string, or null when its key is absent.
		String alertTitle = data.get("alertTitle") != null ? data.get("alertTitle").toString() : null;
		String alertText = data.get("alertText") != null ? data.get("alertText").toString() : null;
		String badge = data.get("badge") != null ? data.get("badge").toString() : null;
		String idAlu = data.get("idAlu") != null ? data.get("idAlu").toString() : null;
		String idFam = data.get("idFam") != null ? data.get("idFam").toString() : null;
		String type = data.get("type") != null ? data.get("type").toString() : null;
		String idOb = data.get("idOb") != null ? data.get("idOb").toString() : null;
		String bbdd = data.get("bbdd") != null ? data.get("bbdd").toString() : null;
		String image = data.get("image") != null ? data.get("image").toString() : null;
		String nameAlu = data.get("nameAlu") != null ? data.get("nameAlu").toString() : null;
		String guidFam = data.get("guidFam") != null ? data.get("guidFam").toString() : null;

		// The empty-string default stands for "nobody logged in". In that case neither a
		// notification nor a broadcast is produced.
		String emailUser = getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE).getString("emailUser", "");

		if (!"".equals(emailUser)) {
			WappaBabiesApplication globalVariable = (WappaBabiesApplication) getApplication();
			if (globalVariable.currentActivity == null || globalVariable.applicationOnPause) {
				sendNotification(alertTitle, alertText, type, badge, idAlu, idFam, bbdd, image, idOb, nameAlu, guidFam);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("alertTitle", alertTitle);
				bundle.putString("alertText", alertText);
				bundle.putString("badge", badge);
				bundle.putString("idAlu", idAlu);
				bundle.putString("idFam", idFam);
				bundle.putString("type", type);
				bundle.putString("idOb", idOb);
				bundle.putString("bbdd", bbdd);
				bundle.putString("image", image);
				bundle.putString("nameAlu", nameAlu);
				bundle.putString("guidFam", guidFam);

				// Receivers read the extras under the same keys as the data payload. For the selected
				// child, the open screen of the push's type (1 comment, 2 authorization, 3 message) loads
				// the new item; when none of them is listening, Home opens that section.
				Intent intent = new Intent("net.wappa.babies.notification.loadhome");
				intent.putExtras(bundle);
				// Compared against the selected child. A push for another child posts a system
				// notification even while the app is open.
				if (WappaBabiesContext.getChildren() != null && WappaBabiesContext.getChildren().getIdAlu() == Integer.parseInt(idAlu)) {
					LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
					boolean loaded = false;
					if ("1".equals(type)) {
						// sendBroadcast returns true only if some receiver matched the action.
						// Because of the ||, loadcomment is tried only when loadhomecomment found
						// no receiver.
						loaded = broadcasts.sendBroadcast(new Intent(intent).setAction("net.wappa.babies.notification.loadhomecomment"))
								|| broadcasts.sendBroadcast(new Intent(intent).setAction("net.wappa.babies.notification.loadcomment"));
					} else if ("2".equals(type)) {
						loaded = broadcasts.sendBroadcast(new Intent(intent).setAction("net.wappa.babies.notification.loadautorization"));
					} else if ("3".equals(type)) {
						loaded = broadcasts.sendBroadcast(new Intent(intent).setAction("net.wappa.babies.notification.loadmessage"));
					}
					// Covers types other than 1 to 3, and types whose screen is not registered.
					if (!loaded)
						LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				} else
					sendNotification(alertTitle, alertText, type, badge, idAlu, idFam, bbdd, image, idOb, nameAlu, guidFam);
			}
			WappaBabiesContext.getInstance();
			// Runs after either branch, so the count goes out even when a system notification was
			// posted. number is always 1, so receivers add one per push, and NotificationType
			// carries the parsed type.
			if (WappaBabiesContext.getChildren() != null && WappaBabiesContext.getChildren().getIdAlu() == Integer.parseInt(idAlu)) {
				Intent intent = new Intent("net.wappa.babies.notification.count");
				intent.putExtra("NotificationType", Integer.parseInt(type));
				intent.putExtra("number", 1);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
	}


	private void sendNotification(String alertTitle, String alertText, String type, String badge, String idAlu, String idFam, String bbdd, String image, String idOb, String nameAlu, String guidFam) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The expanded view shows the full alert text, with the child's name as the summary line.
		NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
		s.setBigContentTitle(alertTitle);
		s.bigText(alertText);
		s.setSummaryText(nameAlu);


		Bitmap bitmap = null;
		try {
			Log.e("user", HttpUtils.encodePathUrl(image,bbdd,guidFam));
			// Blocks while the image downloads. The URL is built from image, bbdd and guidFam.
			InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(HttpUtils.encodePathUrl(image,bbdd,guidFam)));
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// Crop the image to a centered square
			if (bitmap != null) {
				// Takes the largest centred square. For an 800×600 image the x offset is 400 − 300
				// = 100, giving a 600×600 crop. A 600×800 image gets a y offset of 100 instead.
				if (bitmap.getWidth() >= bitmap.getHeight())
					bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
				else
					bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
			} else {
				// An undecodable stream, like a failed download below, falls back to the launcher
				// icon.
				bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			}
		} catch (IOException e) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		}

		Intent openIntent;
		WappaBabiesApplication globalVariable = (WappaBabiesApplication) getApplication();
		// A paused app opens SelectChildrenActivity. Otherwise the tap opens LoginActivity,
		// including when no activity is showing at all. The extras let the target jump to the
		// pushed item.
		if (globalVariable.applicationOnPause) {
			openIntent = new Intent(WappaFcmListenerService.this,
					SelectChildrenActivity.class);
		} else {
			openIntent = new Intent(WappaFcmListenerService.this,
					LoginActivity.class);
		}
		openIntent.putExtra("bbdd", bbdd);
		openIntent.putExtra("idAlu", idAlu);
		openIntent.putExtra("type", type);
		openIntent.putExtra("idOb", idOb);
		openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		openIntent.setAction(Intent.ACTION_MAIN);
		// With CLEAR_TOP and SINGLE_TOP, an existing instance of the target on the stack is reused
		// and gets the intent through onNewIntent. Activities above it are closed.
		openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code is the notification id, so each notification keeps its own extras.
		PendingIntent contentIntent = PendingIntent.getActivity(WappaFcmListenerService.this, Integer.parseInt(idOb),
				openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The "default" channel id is overridden by the resource channel id further down. Of the
		// two setPriority calls, the later PRIORITY_DEFAULT is kept. setNumber shows the badge
		// count from the payload.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "default")
				.setSmallIcon(R.mipmap.ic_small_icon)
				.setAutoCancel(true)
				.setLargeIcon(bitmap)
				.setContentIntent(contentIntent)
				.setContentTitle(alertTitle)
				.setContentText(alertText)
				.setStyle(s)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setNumber(Integer.parseInt(badge)).setChannelId(getString(R.string.default_notification_channel_id))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setCategory(NotificationCompat.CATEGORY_MESSAGE)
				.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

		// Vibrate if the device has a vibrator
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (v.hasVibrator()){
			// Values in milliseconds alternate between waiting and vibrating, starting with a 1 s
			// wait. On Android 8 and later the channel's pattern is used instead.
			long[] pattern = {1000, 1000, 1000, 1000, 1000};
			mBuilder.setVibrate(pattern);
		}
		// Red light, 3 s on and 3 s off, for devices below Android 8. On those devices the builder
		// settings apply.
		mBuilder.setLights(Color.RED, 3000, 3000);
		// Set the pending intent for the notification
		mBuilder.setContentIntent(contentIntent);
		// Set notification sound
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(defaultSoundUri);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// On Android 8 and later the channel decides sound, vibration, lights and importance.
		// Creating a channel that already exists leaves its user-adjustable settings as they were
		// when it was first created.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
					.build();

			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(
					getString(R.string.default_notification_channel_id), getString(R.string.default_notification_channel_name), importance);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			mChannel.setShowBadge(true);
			mChannel.setSound(defaultSoundUri, audioAttributes);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				mChannel.setAllowBubbles(true);
			}
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			mBuilder.setChannelId(getString(R.string.default_notification_channel_id));
			mNotificationManager.createNotificationChannel(mChannel);
		}

		// Posted under idOb, so a later push for the same object replaces this notification, while
		// different objects stack.
		mNotificationManager.notify(Integer.parseInt(idOb), mBuilder.build());
	}

	/**
	 * Called when the FCM registration token is refreshed.
	 */
	@Override
	public void onNewToken(String token) {
		// Logs the token in full.
		Log.d(TAG, "Refreshed token: " + token);
		// While a relative is logged in, the new token reaches the server as at login.
		if (WappaBabiesContext.getInstance().getRelative() != null && !"".equals(getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE).getString("emailUser", ""))) {
			// The two trailing arguments are passed as null.
			RequestManager.getInstance().doRequest().updateRelativeDevice(token, null, null);
		}
	}

}
