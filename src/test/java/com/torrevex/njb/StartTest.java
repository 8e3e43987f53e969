package com.torrevex.njb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrevex.njb.activity.MainActivity;
import com.torrevex.njb.activity.NJJD_ExpertlistActivity;
import com.torrevex.njb.activity.NJJD_GLYlistActivity;
import com.torrevex.njb.activity.NJJD_NHlistActivity;
import com.torrevex.njb.activity.NJZSActivity;
import com.torrevex.njb.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the portal starts MainActivity, which opens the screen for the type and the role. */
public class StartTest extends AppTestBase {

	static String info(String userId, String name, String role, String teamId) {
		return "{\"USERID\":\"" + userId + "\",\"USERNAME\":\"" + name + "\",\"LOGINID\":\"u" + userId
				+ "\",\"MOBILE\":\"13800000000\",\"FULLAREANAME\":\"浙江省衢州市\",\"AREAID\":\"33080035\",\"AREANAME\":\"衢州市\","
				+ "\"SEX\":\"男\",\"BIRTHDAY\":\"1975-05-01\",\"USERROLE\":\"" + role + "\",\"TEAMID\":\"" + teamId
				+ "\",\"GROUPID\":\"\",\"TEAMNAME\":\"\",\"GROUPNAME\":\"\",\"RESPONSECODE\":\"0\",\"RESPONSEDESC\":\"\",\"TOKEN\":\"t\"}";
	}

	private static Intent start(int type, String info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type)
				.putExtra("info", info);
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void typeAndRoleChooseTheScreen() {
		assertEquals(NJJD_NHlistActivity.class.getName(), screen(start(2, info(FARMER, "张大山", "普通用户", ""))));
		assertEquals("张大山", UserBean.USERNAME);
		assertEquals("33080035", UserBean.AREAID);

		Intent expert = start(2, info(EXPERT, "陈志强", "专家", "1"));
		assertEquals(NJJD_ExpertlistActivity.class.getName(), screen(expert));
		assertEquals("专家", expert.getStringExtra("Userrole"));
		assertEquals(NJJD_ExpertlistActivity.class.getName(), screen(start(2, info(CHIEF, "王建国", "首席专家", "1"))));

		assertEquals(NJJD_GLYlistActivity.class.getName(), screen(start(2, info(LIAISON, "周敏", "联络员", "1|2"))));
		assertArrayEquals(new String[] { "1", "2" }, UserBean.adminTeamID);

		assertEquals(NJZSActivity.class.getName(), screen(start(3, info(FARMER, "张大山", "普通用户", ""))));

		UserBean.USERROLE = "";
		assertNull(start(2, "{\"USERID\":\"1\"}"));
		assertEquals("人员信息传入错误", ShadowToast.getTextOfLatestToast());
	}
}
