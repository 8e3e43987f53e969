/*
 * Acts as a spinner: a button that, when clicked, opens a dialog listing the strings from setList
 * as radio buttons. The inner adapter reads the outer list, the per-position flags in booleans and
 * the open dialog. A tap clears every flag, sets the tapped one, calls setSelection to show that
 * item as the button's text, stores the trimmed text in Msg and dismisses the dialog. setList must
 * come before a click or setSelection, since both read list.
 */
package com.torrevex.njb.view.spinner;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.torrevex.njb.R;

import java.util.ArrayList;


public class CustomerSpinner extends Button {
	private Dialog dialog=null;
	private ArrayList<String> list;
	private ArrayList<RadioButton> buttons=new ArrayList<RadioButton>();
	/**
	 * One checked flag per list position, read by getView to restore each radio button's state
	 * when rows are redrawn.
	 */
	private ArrayList<Boolean> booleans=new ArrayList<Boolean>();
	private int Selection;
    private String  Msg;
	public Context mcontext;

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = getContext();
		if (isInEditMode()) {
			return;
		}
	}

	public CustomerSpinner(Context context) {
		super(context);
		mcontext = getContext();
	}

	public int getSelection() {
		return Selection;
	}

	/**
	 * Needs a list from setList and an index in range, since list.get throws otherwise.
	 */
	public void setSelection(int selection) {
		this.Selection = selection;
		this.setText(list.get(selection));
	}

	@Override
	public boolean performClick(){
		// A null or empty list shows a short toast and returns false without opening a dialog.
		if(list==null){
			Toast.makeText(mcontext, "未获取到列表", Toast.LENGTH_SHORT).show();
			return false;
		}else if(list.size()==0){
			Toast.makeText(mcontext, "未获取到列表", Toast.LENGTH_SHORT).show();
			return false;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.formcustomspinner, null);
		ListView listview=(ListView) view.findViewById(R.id.formcustomspinner_list);
		 ListviewAdapter adapters=new ListviewAdapter(mcontext,getList());
		 listview.setAdapter(adapters);
		 // Kept in a field so the row click handler can dismiss it and reset it to null; touching
		 // outside also cancels it.
		 dialog=new Dialog(mcontext, R.style.dialog);
		 AbsListView.LayoutParams params =new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 dialog.setCanceledOnTouchOutside(true);
		 dialog.show();
		 dialog.addContentView(view, params);
		 return true;
	}
	
	 public ArrayList<String> getList() {
			return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
		// Appends one false per item, so a 14-item list adds 14 flags; earlier flags are kept, not
		// cleared.
		for(int i=0;i<this.list.size();i++){
			booleans.add(false);
		}
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String Msg) {
		this.Msg = Msg;
	}

class ListviewAdapter extends BaseAdapter{
	 private Context context;
     private ArrayList<String> Times;
	 public ListviewAdapter(Context context,ArrayList<String> Times){
		this.context=context;
		this.Times=Times;
	}
	@Override
	public int getCount() {
		return Times.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null&&list.size()!=0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_item, null);
			viewHolder.button=(RadioButton) convertView.findViewById(R.id.RB);
			convertView.setTag(viewHolder);
			buttons.add(viewHolder.button);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.button.setText(Times.get(position));
		viewHolder.button.setChecked(booleans.get(position));
		viewHolder.button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clearing every flag before setting this position keeps at most one item checked
				// across redraws.
				for(int i=0;i<booleans.size();i++){
					booleans.set(i, false);
				}
				((RadioButton)view).setChecked(true);
				booleans.set(position, true);
				setSelection(position);
				setMsg(((RadioButton)view).getText().toString().trim());
				if(dialog!=null){
					dialog.dismiss();
					dialog=null;
				}
			}
		});
		return convertView;

	}
	class ViewHolder {
		public RadioButton button;
	}
  }

}
