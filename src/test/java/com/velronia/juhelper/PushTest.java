package com.velronia.juhelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velronia.juhelper.activity.ActivityNotice;
import com.velronia.juhelper.activity.ClassAndGrade;
import com.velronia.juhelper.activity.fragment.FragmentPrivateLetter;
import com.velronia.juhelper.network.pushservice.PushCoreService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Push: login starts the push service on the student's topics; a message published to the
 * broker (Debian's mosquitto, on a free loopback port) shows the server's text as a
 * notification whose tap opens the screen of its type, unless its class or college filter
 * excludes the student.
 */
public class PushTest extends AppTestBase {
	// One broker for the class: PushCoreService reads its address once.
	private static Process broker;
	private static String brokerUrl;
	private ServiceController<PushCoreService> service;

	@BeforeClass
	public static void startBroker() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File conf = File.createTempFile("mosquitto", ".conf");
		Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes());
		broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true).start();
		brokerUrl = "tcp://127.0.0.1:" + port;
		System.setProperty("juhelper.push.server", brokerUrl);
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
	}

	@After
	public void stopService() {
		if (service != null) service.destroy();
	}

	@AfterClass
	public static void stopBroker() {
		broker.destroy();
	}

	@Test
	public void messagesShowAsNotificationsThatOpenTheirScreens() throws Exception {
		login();
		Intent started = Shadows.shadowOf(app()).getNextStartedService();
		assertEquals(PushCoreService.class.getName(), started.getComponent().getClassName());
		assertEquals(STU_ID, started.getStringArrayExtra(PushCoreService.EX_TOPICS)[0]);
		// Robolectric records startService only; the service runs here for the intent that login sent.
		service = Robolectric.buildService(PushCoreService.class, started).create().startCommand(0, 1);
		waitUntil("afterlaunch.php after connecting", this::launchRecorded);

		// type 1: the school notice → home on 我的通知
		Notification n = publish("broadcast", 1, 1);
		assertEquals("【学校通知】本周六全校停电检修，请同学们提前做好准备。", n.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class, tap).setup().get();
		shown(home, FragmentPrivateLetter.class);

		// type 2: an activity forecast → ActivityNotice with the activity id; each of two opens its own
		Notification first = publish("broadcast", 2, 1);
		tap = Shadows.shadowOf(publish("broadcast", 7, 1).contentIntent).getSavedIntent();
		assertEquals(ActivityNotice.class.getName(), tap.getComponent().getClassName());
		assertEquals("5", tap.getStringExtra("content"));
		assertEquals("3", Shadows.shadowOf(first.contentIntent).getSavedIntent().getStringExtra("content"));

		// type 3 for the student's class → ClassAndGrade
		tap = Shadows.shadowOf(publish("broadcast", 3, 1).contentIntent).getSavedIntent();
		assertEquals(ClassAndGrade.class.getName(), tap.getComponent().getClassName());

		// a message to the student alone, on the student's own topic
		assertEquals("王明同学：您借阅的《算法导论》即将到期，请及时归还。",
				publish(STU_ID, 5, 0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void messageOfAnotherClassShowsNothing() throws Exception {
		login();
		service = Robolectric.buildService(PushCoreService.class,
				Shadows.shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		waitUntil("afterlaunch.php after connecting", this::launchRecorded);
		send("broadcast", 4, 1);
		send("broadcast", 6, 1); // same college: shown, and only after the filtered one
		waitUntil("the college notice", () -> notifications().size() == 1);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) { // time for a wrongly shown one to come
			idleFor(50);
			Thread.sleep(20);
		}
		assertEquals(1, notifications().size());
		assertEquals("信息工程学院通知：本学期创新学分认定材料请于月底前提交。",
				notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void loggedOutStudentGetsNoMessageOnOwnTopic() throws Exception {
		login();
		long created = System.currentTimeMillis();
		service = Robolectric.buildService(PushCoreService.class,
				Shadows.shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		waitUntil("afterlaunch.php after connecting", this::launchRecorded);
		app().logout();
		// The restart as Android runs it: the old service ends, a new one starts with no topics.
		service.destroy();
		service = Robolectric.buildService(PushCoreService.class,
				Shadows.shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		// The connection check runs 10 s after a service is created; wait past it.
		while (System.currentTimeMillis() < created + 12000) Thread.sleep(100);
		send(STU_ID, 5, 0);
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			idleFor(50);
			Thread.sleep(20);
		}
		assertEquals(0, notifications().size());
	}

	@Test
	public void homeFromANotificationKeepsTheTabPickedAfterARotation() {
		login();
		Intent tap = new Intent(app(), AppHomeActivity.class)
				.putExtra(com.velronia.juhelper.network.pushservice.PushHandler.EX_CLASS_NAME, FragmentPrivateLetter.class.getName());
		org.robolectric.android.controller.ActivityController<AppHomeActivity> c =
				Robolectric.buildActivity(AppHomeActivity.class, tap).setup();
		shown(c.get(), FragmentPrivateLetter.class);
		c.get().showHomePage();
		idleFor(100);
		c.recreate();
		idleFor(100);
		shown(c.get(), com.velronia.juhelper.activity.fragment.FragmentHomePage.class);
	}

	private boolean launchRecorded() {
		try (ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT last_launch FROM student WHERE stu_id = '" + STU_ID + "'")) {
			return rs.next() && rs.getTimestamp(1) != null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return Shadows.shadowOf(nm).getAllNotifications();
	}

	/** Publishes {msgid, state, type} as the push server does, and waits for its notification. */
	private Notification publish(String topic, int msgid, int state) throws Exception {
		int before = notifications().size();
		send(topic, msgid, state);
		waitUntil("the notification of message " + msgid, () -> notifications().size() > before);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return Shadows.shadowOf(nm).getNotification(msgid);
	}

	private void send(String topic, int msgid, int state) throws Exception {
		int type;
		try (ResultSet rs = server.db().createStatement().executeQuery(
				"SELECT type FROM push_message WHERE msgid = " + msgid)) {
			rs.next();
			type = rs.getInt(1);
		}
		MqttClient client = new MqttClient(brokerUrl, MqttClient.generateClientId(), new MemoryPersistence());
		client.connect();
		String msg = "{\"msgid\":" + msgid + ",\"state\":" + state + ",\"type\":" + type + "}";
		client.publish(topic, msg.getBytes(StandardCharsets.UTF_8), 1, false);
		client.disconnect();
		client.close();
	}
}
