/*
 * Shows the profile card of one expert and lets the user ask that expert a question. The expert
 * arrives in the launching Intent as a serialized Contact_user, together with a contacts_type. The
 * overridden setUI binds every view and wires the ask button, so onCreate must call it before
 * filling the text fields. On click, the button forwards type and the expert's USERID and Name to
 * QuestionDetailActivity.
 */
package com.torrevex.njb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.bean.contacts_type;

public class ContactsDetailActivity extends BaseActivity {
	private Contact_user user;
	private TextView Name, Userrole,Job_title,Unit,Area,Industry,Posts,Hits,Answer,Solve,Specializes;
	private ImageView Photos;
	private contacts_type type;
	private Button wytw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.contacts_detail);
		setTitle(View.GONE, "名片");
		// The "user" extra is required: if it is absent, getSerializableExtra returns null and the
		// setText calls below throw a NullPointerException.
		user=(Contact_user) getIntent().getSerializableExtra("user");
		Name.setText(user.Name);
		Userrole.setText(user.Type);
		Job_title.setText(user.Job_title);
		Unit.setText(user.Unit);
		Area.setText(user.Area);
		Industry.setText(user.Industry);
		Posts.setText(user.Posts);
		Hits.setText(user.Hits);
		Answer.setText(user.Answer);
		Solve.setText(user.Solve);
		Specializes.setText(user.Specializes);
		type=(contacts_type) getIntent().getSerializableExtra("contacts_type");
	}
	@Override
	public void setUI(int contentView) {
		super.setUI(contentView);
		Name=(TextView) findViewById(R.id.contacts_name);
		Userrole=(TextView) findViewById(R.id.contacts_Userrole);
		Job_title=(TextView) findViewById(R.id.job_title);
		Unit=(TextView) findViewById(R.id.unit);
		Area=(TextView) findViewById(R.id.area);
		Industry=(TextView) findViewById(R.id.industry);
		Posts=(TextView) findViewById(R.id.posts);
		Hits=(TextView) findViewById(R.id.hits);
		Answer=(TextView) findViewById(R.id.answer);
		Solve=(TextView) findViewById(R.id.solve);
		Specializes=(TextView) findViewById(R.id.specializes);
		Photos=(ImageView) findViewById(R.id.photo);
		wytw=(Button) findViewById(R.id.WYTW);
		// The listener reads user and type when it is clicked, not when it is registered, so it
		// forwards the values that onCreate assigns after setUI returns.
		wytw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactsDetailActivity.this, QuestionDetailActivity.class)
				.putExtra("industry", type)
				.putExtra("ExpertID",user.USERID)
				.putExtra("ExpertName",user.Name));
			}
		});
	}
}
