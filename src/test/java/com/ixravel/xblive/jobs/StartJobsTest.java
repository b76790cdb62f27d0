package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.WelcomeActivity;
import com.ixravel.xblive.db.AppData;

import org.junit.Test;

public class StartJobsTest extends AppTestBase {

	@Test
	public void launcherOpensSessionAndMain() {
		WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
		MainActivity main = next(welcome, MainActivity.class);
		assertNotNull(AppData.sessionID);
		assertNotNull(main);
		login("alice", "123456");
		assertEquals("10001", AppData.uid);
	}
}
