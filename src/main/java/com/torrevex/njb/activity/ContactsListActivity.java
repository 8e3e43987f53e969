/*
 * Builds an expandable expert directory for the current user's area: each group is a team
 * (contacts_type) and its children are that team's experts. onCreate sends a FindCytd request for
 * the teams. Its callback fills contacts_types, then sends one FindZjlb request per team. Each
 * FindZjlb callback stores its team's experts in hashMap, which the adapter shows, and in
 * allUsers, the unfiltered copy. Name search, from the button or on every edit, rebuilds hashMap
 * from allUsers without fetching again, and only one group stays open at a time.
 */
package com.torrevex.njb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.torrevex.njb.R;
import com.torrevex.njb.adapter.ContactsExpandableListAdapter;
import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.bean.UserBean;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.service.FindCytd;
import com.torrevex.njb.service.FindZjlb;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsListActivity extends BaseActivity implements View.OnClickListener {
	private ExpandableListView contatctsList;
	private Button searchBt;
	private EditText searchEdit;
	private ArrayList<contacts_type> contacts_types = new ArrayList<contacts_type>();
	/**
	 * The adapter was built with this map reference, so the map is only changed in place and never
	 * replaced.
	 */
	private HashMap<String, ArrayList<Contact_user>> hashMap = new HashMap<String, ArrayList<Contact_user>>();
	/**
	 * Full expert lists keyed by team ID; search reads them but never changes them, so clearing
	 * the search box restores every expert.
	 */
	private HashMap<String, ArrayList<Contact_user>> allUsers = new HashMap<String, ArrayList<Contact_user>>();
	private ContactsExpandableListAdapter expandableListAdapter;
	

	/**
	 * Index of the group that is open; it starts at 0, so opening group 0 first collapses nothing.
	 */
	private int expanded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI(R.layout.contacts_list);
		setTitle(View.GONE, "专家库");
		searchEdit=(EditText) findViewById(R.id.id_search_edit) ;
		searchEdit.setHint("请输入姓名");
		searchEdit.addTextChangedListener(mTextWatcher);
		contatctsList = (ExpandableListView) findViewById(R.id.contactslistview);
		searchBt=(Button) findViewById(R.id.search_bt);
		searchBt.setOnClickListener(this);
		expandableListAdapter = new ContactsExpandableListAdapter(this, hashMap, contacts_types);
		contatctsList.setAdapter(expandableListAdapter);
		contatctsList.setGroupIndicator(null);
		contatctsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Example: if group 2 opens while group 0 is open, group 0 collapses and expanded
				// becomes 2; opening the same group again skips the collapse.
				if (expanded != groupPosition) {
					contatctsList.collapseGroup(expanded);
					expanded = groupPosition;
				}

			}
		});
		FindCytd findCytd = new FindCytd() {
			@Override
			public void parseResult(int responseCode,String result) {
				super.parseResult(responseCode,result);
				try {
					
					// The reply is wrapped in brackets, so the server is expected to send
					// comma-separated objects with no enclosing array; for example, two objects
					// become a two-element array.
					JSONArray jsonArray=new JSONArray("[" + result + "]");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						contacts_types.add(new contacts_type(jsonObject.getString("ID"),jsonObject.getString("NAME")));
					}
					expandableListAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This loop also runs after a parse error, so it requests experts only for the
				// teams added before the exception.
				for (int i = 0; i < contacts_types.size(); i++) {
					// The anonymous callback can only capture a final copy of i, which tells it
					// which team its reply belongs to.
					final int k = i;
					FindZjlb findZjlb = new FindZjlb() {
						@Override
						public void parseResult(int responseCode,String result) {
							super.parseResult(responseCode, result);
							
							try {
								JSONArray jsonArray=new JSONArray("[" + result + "]");
								ArrayList<Contact_user> contact_users = new ArrayList<Contact_user>();
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject = jsonArray.getJSONObject(j);
									Contact_user contact_user = new Contact_user();
									contact_user.USERID = jsonObject.getString("USERID");
									contact_user.Name = jsonObject.getString("USERNAME");
									contact_user.Userrole = jsonObject.getString("Userrole");
									contact_user.Job_title = jsonObject.getString("Zhicheng");
									contact_users.add(contact_user);
								}
								// The same list object goes into both maps; search later puts new
								// lists into hashMap, leaving this one intact in allUsers.
								hashMap.put(contacts_types.get(k).ID, contact_users);
								allUsers.put(contacts_types.get(k).ID, contact_users);
								expandableListAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					};
					findZjlb.setTeamid(contacts_types.get(i).ID);
					findZjlb.setGroupid("");
					findZjlb.execute(context);
					// An empty list is put right after execute so that every group has a child
					// list at once; the callback's put replaces it only if the reply arrives after
					// this line.
					hashMap.put(contacts_types.get(i).ID, new ArrayList<Contact_user>());
				}

			}
		};
		findCytd.setAreaid(UserBean.AREAID);
		findCytd.execute(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bt:
			search(searchEdit.getText().toString());
			break;
		default:
			break;
		}
		
	}
	  TextWatcher mTextWatcher = new TextWatcher() {  
          
        private CharSequence temp;  
          
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            temp = s;  
        }  
          
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
              
        }  
          
        public void afterTextChanged(Editable s) {  
            // temp was set by onTextChanged, which the platform calls before afterTextChanged; the
            // search below runs on every edit, including one that empties the box.
            if (temp.length()!=0) {
				System.out.println("文字改变，开始搜索");
			}
            search(s.toString());
        }  
    };  

	/** Shows in each team only its experts whose name holds name, and opens the first team with one. */
	private void search(String name) {
		// After trimming, an empty name matches every expert because contains("") is always true,
		// so all lists are restored.
		name = name.trim();
		int first = -1;
		for (int i = 0; i < contacts_types.size(); i++) {
			ArrayList<Contact_user> found = new ArrayList<Contact_user>();
			// Teams whose expert reply has not arrived yet get an empty list.
			if (allUsers.containsKey(contacts_types.get(i).ID)) {
				for (Contact_user user : allUsers.get(contacts_types.get(i).ID)) {
					if (user.Name.contains(name)) {
						found.add(user);
					}
				}
			}
			hashMap.put(contacts_types.get(i).ID, found);
			// The name length check keeps a cleared search from expanding any group.
			if (first < 0 && name.length() > 0 && found.size() > 0) {
				first = i;
			}
		}
		expandableListAdapter.notifyDataSetChanged();
		if (first >= 0) {
			// expandGroup fires the expand listener, which collapses whichever group was open
			// before.
			contatctsList.expandGroup(first);
		}
	}
}
