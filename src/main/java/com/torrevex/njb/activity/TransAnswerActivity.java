/*
 * Moves a pending question to an expert in another industry team. On creation it fetches the team
 * list, then starts one FindZjlb lookup per team, and each reply fills that team's entry in
 * hashMap, keyed by team ID. When the reply for the last team index is handled, setTxtChgLin
 * attaches a watcher so that picking an industry refills the expert spinner from hashMap. The
 * transfer button requires both spinners to have left their placeholder text. It then sends the
 * question ID, the team, the chosen expert and the SMS flag through TransAnswer.
 */
package com.torrevex.njb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.service.FindCytd;
import com.torrevex.njb.service.FindZjlb;
import com.torrevex.njb.service.TransAnswer;
import com.torrevex.njb.view.spinner.CustomerSpinner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransAnswerActivity extends BaseActivity implements View.OnClickListener
{
	private DSHProblemBean bean;
	private CustomerSpinner choose_industry;
	private CustomerSpinner choose_expert;
	/**
	 * Kept in the same order as the industry spinner's entries, so the spinner's selection index
	 * picks the team here.
	 */
	private ArrayList<contacts_type> contacts_types = new ArrayList<contacts_type>();// 第一步数据源
	/**
	 * Expert lists by team ID; each team gets an empty list when its lookup starts, and the parsed
	 * list replaces it.
	 */
	private HashMap<String, ArrayList<Contact_user>> hashMap = new HashMap<String, ArrayList<Contact_user>>();
	private Button trans_Bt;
	private CheckBox isSMS;
	/**
	 * The last industry text the watcher saw, used to ignore text changes that leave the industry
	 * the same.
	 */
	private String old_industry_string = "选择产业";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setUI(R.layout.njjd_admin_trans);
		setTitle(View.GONE, "转移");
		isSMS = (CheckBox) findViewById(R.id.isSMS);
		// Left padding is the checkbox drawable's width plus 5 px, so the label clears the custom
		// box.
		int leftpad = getResources().getDrawable(R.drawable.checkbox_backgroup1).getIntrinsicWidth() + 5;
		isSMS.setPadding(leftpad, 0, 0, 0);
		
		choose_industry = (CustomerSpinner) findViewById(R.id.choose_industry);
		choose_industry.setText("选择产业");
		choose_expert = (CustomerSpinner) findViewById(R.id.choose_expert);
		choose_expert.setText("选择专家");
		trans_Bt = (Button) findViewById(R.id.trans_Bt);
		trans_Bt.setOnClickListener(this);
		bean = (DSHProblemBean) getIntent().getSerializableExtra("DSHProblem");
		FindCytd findCytd = new FindCytd()
		{
			public void parseResult(int responseCode, String result)
			{
				super.parseResult(responseCode, result);
				ArrayList<String> industry_string = new ArrayList<String>();
				try
				{
					// Same bracket wrapping as the expert list. After a parse failure, the loop
					// below still runs for the teams parsed so far, and the spinner lists them.
					JSONArray jsonArray = new JSONArray("[" + result + "]");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// A team-name suffix is removed, and the same shortened name is both
						// stored and listed in the spinner.
						contacts_types.add(new contacts_type(jsonObject.getString("ID"), jsonObject.getString("NAME").replace("技术团队", "")));
						industry_string.add(jsonObject.getString("NAME").replace("技术团队", ""));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				choose_industry.setList(industry_string);
				// One lookup per team; k captures the loop index so each reply is stored under its
				// own team's ID.
				for (int i = 0; i < contacts_types.size(); i++)
				{
					final int k = i;
					FindZjlb findZjlb = new FindZjlb()
					{
						public void parseResult(int responseCode, String result)
						{
							super.parseResult(responseCode, result);
							try
							{
								JSONArray jsonArray = new JSONArray("[" + result + "]");
								ArrayList<Contact_user> contact_users = new ArrayList<Contact_user>();
								for (int j = 0; j < jsonArray.length(); j++)
								{
									JSONObject jsonObject = jsonArray.getJSONObject(j);
									Contact_user contact_user = new Contact_user();
									contact_user.USERID = jsonObject.getString("USERID");
									contact_user.Name = jsonObject.getString("USERNAME");
									contact_user.Userrole = jsonObject.getString("Userrole");
									contact_user.Job_title = jsonObject.getString("Zhicheng");
									contact_users.add(contact_user);
								}
								hashMap.put(contacts_types.get(k).ID, contact_users);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							// The watcher is attached when the reply for the last team index is
							// handled, whether or not its JSON parsed.
							if (k == contacts_types.size() - 1)
							{
								setTxtChgLin();
							}
						}
					};
					findZjlb.setTeamid(contacts_types.get(i).ID);
					findZjlb.setGroupid("");
					findZjlb.execute(context);
					hashMap.put(contacts_types.get(i).ID, new ArrayList<Contact_user>());
				}
			}
		};
		findCytd.setAreaid("33080035");
		findCytd.execute(this);
	}

	/**
	 * Attaches the watcher that keeps the expert spinner in step with the selected industry.
	 */
	public void setTxtChgLin()
	{
		choose_industry.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Returns early when the text has not changed, so the expert list is rebuilt only
				// when the industry really changes; the expert spinner is reset first so that an
				// expert from the old team can't be sent.
				if (!choose_industry.getText().toString().trim().equals(old_industry_string))
				{
					old_industry_string = choose_industry.getText().toString().trim();
				}
				else
				{
					return;
				}
				choose_expert.setText("选择专家");
				ArrayList<String> expert_string = new ArrayList<String>();
				// The industry's position in the spinner picks the team, and that team's ID looks
				// up its cached experts.
				ArrayList<Contact_user> experts = hashMap.get(contacts_types.get(choose_industry.getSelection()).ID);

				for (int i = 0; i < experts.size(); i++)
				{
					expert_string.add(experts.get(i).Name);
				}
				choose_expert.setList(expert_string);
			}
		});
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.trans_Bt:
			TransAnswer transAnswer = new TransAnswer()
			{
				public void parseResult(int responseCode, String result)
				{
					super.parseResult(responseCode, result);
					// The server's reply is shown as a toast whatever it says, and the screen
					// stays open.
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
			};
			if (choose_industry.getText().toString().trim().equals("选择产业"))
			{
				Toast.makeText(this, "未选择产业", Toast.LENGTH_SHORT).show();
				return;
			}
			if (choose_expert.getText().toString().trim().equals("选择专家"))
			{
				Toast.makeText(this, "未选择专家", Toast.LENGTH_SHORT).show();
				return;
			}
			// The expert is found through the industry's index and then the expert spinner's index
			// into that team's list; for example, industry 2 and expert 0 give the first expert of
			// the third team.
			transAnswer.setMemberUserID(hashMap.get(contacts_types.get(choose_industry.getSelection()).ID).get(choose_expert.getSelection()).USERID);
			transAnswer.setQuestionID(bean.ID);
			transAnswer.setTeamID(contacts_types.get(choose_industry.getSelection()).ID);
			transAnswer.setSms(isSMS.isChecked() ? "1" : "0");
			transAnswer.execute(this);
			break;

		default:
			break;
		}
	}
}
