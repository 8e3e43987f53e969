/*
 * Receives the logged-in user's profile as a JSON string in the "info" extra and copies each field
 * into static UserBean fields and the inherited USERID, where other screens read them. It then
 * opens a screen chosen by the integer "type" extra and always finishes itself, so it never stays
 * on the back stack.
 */
package com.torrevex.njb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.UserBean;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The default 0 matches no case below, so only the final finish runs.
		int	type=getIntent().getIntExtra("type", 0);
		try {
			String info =getIntent().getStringExtra("info");
			JSONObject jsonObject=new JSONObject(info);
			UserBean.USERID = jsonObject.getString("USERID");
			UserBean.USERNAME = jsonObject.getString("USERNAME");
			UserBean.LOGINID = jsonObject.getString("LOGINID");
			UserBean.MOBILE = jsonObject.getString("MOBILE");
			UserBean.FULLAREANAME = jsonObject.getString("FULLAREANAME");
			UserBean.AREAID = jsonObject.getString("AREAID");
			UserBean.AREANAME = jsonObject.getString("AREANAME");
			UserBean.SEX = jsonObject.getString("SEX");
			UserBean.BIRTHDAY = jsonObject.getString("BIRTHDAY");
			UserBean.USERROLE = jsonObject.getString("USERROLE");
			UserBean.TEAMID = jsonObject.getString("TEAMID");
			UserBean.GROUPID = jsonObject.getString("GROUPID");
			UserBean.TEAMNAME = jsonObject.getString("TEAMNAME");
			UserBean.GROUPNAME = jsonObject.getString("GROUPNAME");
			UserBean.RESPONSECODE = jsonObject.getString("RESPONSECODE");
			UserBean.RESPONSEDESC = jsonObject.getString("RESPONSEDESC");
			UserBean.TOKEN = jsonObject.getString("TOKEN");
			USERID=UserBean.USERID;
		} catch (Exception e) {
			Toast.makeText(this, "人员信息传入错误", Toast.LENGTH_SHORT).show();
			// finish only requests that the activity close; onCreate goes on into the switch
			// below.
			finish();
		}
		switch (type) {
		case 1:
			startActivity(new Intent(this,ContactsListActivity.class));
			break;
		case 2:
			// Roles are matched against exact role strings; in case 2, a role that matches none of
			// them opens no screen.
			if (UserBean.USERROLE.equals("联络员")) {
				// A liaison's TEAMID may hold several IDs separated by '|', so "3|7" gives
				// {"3","7"}; the bar is escaped because split takes a regular expression.
				UserBean.adminTeamID=UserBean.TEAMID.split("\\|");
				startActivity(new Intent(this,NJJD_GLYlistActivity.class));
			}
			if (UserBean.USERROLE.equals("组长")||UserBean.USERROLE.equals("专家")||UserBean.USERROLE.equals("首席专家")) {
				startActivity(new Intent(this,NJJD_ExpertlistActivity.class).putExtra("Userrole", UserBean.USERROLE));
			}
			if (UserBean.USERROLE.equals("普通用户")) {
				startActivity(new Intent(this,NJJD_NHlistActivity.class).putExtra("Userrole", UserBean.USERROLE));
			}
			break;
		case 3:
			startActivity(new Intent(this,NJZSActivity.class));
			break;
		case 4:
			startActivity(new Intent(this,CYDTActivity.class));
			
			break;
		case 5:
			startActivity(new Intent(this,GetAppActivity.class));
			break;
		}
		finish();
	}
}
