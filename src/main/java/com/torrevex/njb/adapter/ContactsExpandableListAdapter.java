/*
 * Shows contacts in an expandable list: each group is one contacts_type from contacts_types, and
 * its children are the Contact_user list stored in hashMap under that type's ID. Tapping a child
 * asks the server, through SpecialistInformation, for that person's details. It builds a
 * Contact_user from the JSON reply and opens ContactsDetailActivity with it and the group's type.
 * Every group ID must have an entry in hashMap, since child lookups and counts dereference it
 * without a null check.
 */
package com.torrevex.njb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevex.njb.R;
import com.torrevex.njb.activity.ContactsDetailActivity;
import com.torrevex.njb.bean.Contact_user;
import com.torrevex.njb.bean.contacts_type;
import com.torrevex.njb.service.SpecialistInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ContactsExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Keyed by contacts_type.ID rather than by group position, so the order of groups comes only
	 * from contacts_types.
	 */
	private HashMap<String, ArrayList<Contact_user>> hashMap;
	private LayoutInflater mInflater;
	private ArrayList<contacts_type> contacts_types;
	public Context context;
	
	public ContactsExpandableListAdapter(Context context,
			HashMap<String, ArrayList<Contact_user>> hashMap,ArrayList<contacts_type> contacts_types) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.contacts_types = contacts_types;
		this.hashMap = hashMap;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which do not stay attached to the same contact when the data changes,
		// so stable ids are not claimed.
		return false;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return contacts_types.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return contacts_types.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		contact_typeViewHolder holder = null;
		// the view is always inflated anew, convertView is not reused
		if (holder == null) {
			convertView = mInflater.inflate(R.layout.contacts_list_father_item,
					null);
			holder = new contact_typeViewHolder();
			holder.contact_type_icon  = (ImageView) convertView
					.findViewById(R.id.arrow);
			holder.contact_type = (TextView) convertView
					.findViewById(R.id.contacts_list_type);
			convertView.setTag(holder);
		} else {
			holder = (contact_typeViewHolder) convertView.getTag();
		}
		holder.contact_type.setText(contacts_types.get(groupPosition).NAME);
		// The arrow is set on every bind, pointing down while the group is open and right while it
		// is closed.
		if (isExpanded) {
			holder.contact_type_icon.setImageResource(R.drawable.arrow_down);
		} else {
			holder.contact_type_icon.setImageResource(R.drawable.arrow_right);
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return hashMap.get(contacts_types.get(groupPosition).ID).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		contact_ViewHolder holder = null;
		// the view is always inflated anew, convertView is not reused
		if (holder == null) {
			convertView = mInflater.inflate(R.layout.contacts_list_child_item,
					null);
			holder = new contact_ViewHolder();
			holder.contact_type_icon=(ImageView) convertView
					.findViewById(R.id.userphoto);
			holder.contact_name = (TextView) convertView
					.findViewById(R.id.contacts_list_name);
			holder.contact_job_title = (TextView) convertView
					.findViewById(R.id.contacts_list_job_title);
			convertView.setTag(holder);
		} else {
			holder = (contact_ViewHolder) convertView.getTag();
		}
		// Name and role are read through the same group-ID lookup that getChild uses.
		holder.contact_name.setText(hashMap.get(contacts_types.get(groupPosition).ID).get(childPosition).Name);
		holder.contact_job_title.setText(hashMap.get(contacts_types.get(groupPosition).ID).get(childPosition).Userrole);
		// A new listener is attached on each bind, capturing this group and child position; the
		// details request uses whichever contact sits there when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpecialistInformation specialistInformation = new SpecialistInformation() {
					
					@Override
					public void parseResult(int code, String str) {
						super.parseResult(code, str);
						
						// An empty reply is ignored, so nothing opens and no message is shown.
						if (!str.equals("")) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(str);
								Contact_user contact_user = new Contact_user();
								// Each field is read with getString, which throws if the key is
								// missing; the catch below then swallows it and no activity
								// starts.
								contact_user.USERID=jsonObject.getString("SID").trim();
								contact_user.Name=jsonObject.getString("SName").trim();
								contact_user.Photo=jsonObject.getString("SImg").trim();
								contact_user.Area=jsonObject.getString("SArea").trim();
								contact_user.Unit=jsonObject.getString("SUnit").trim();
								contact_user.Job_title=jsonObject.getString("SZW").trim();
								contact_user.Posts=jsonObject.getString("SArticleCount").trim();
								contact_user.Hits=jsonObject.getString("SViewCount").trim();
								contact_user.Industry=jsonObject.getString("SProfession").trim();
								contact_user.Type=jsonObject.getString("STypeName").trim();
								contact_user.Answer=jsonObject.getString("SAnswerCount").trim();
								contact_user.Solve=jsonObject.getString("SResolveCount").trim();
								contact_user.Specializes=jsonObject.getString("SRemark").trim();
								// The group's type is cast to Serializable for the extra; if it
								// does not implement it, the cast throws and the same catch
								// handles it.
								context.startActivity(new Intent(context,ContactsDetailActivity.class).putExtra("user", contact_user).putExtra("contacts_type", (Serializable) contacts_types.get(groupPosition)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				specialistInformation.setSpecialistID(hashMap.get(contacts_types.get(groupPosition).ID).get(childPosition).USERID);
				specialistInformation.execute(context);
				
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false does not stop taps on children, because each child view handles its own
		// clicks.
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts come straight from the mapped list, so an empty list gives a group that expands
		// to nothing.
		return hashMap.get(contacts_types.get(groupPosition).ID).size();
	}

	class contact_typeViewHolder {
		ImageView contact_type_icon;
		TextView contact_type;
	}

	class contact_ViewHolder {
		ImageView contact_type_icon;
		TextView contact_name, contact_job_title;
	}
}
