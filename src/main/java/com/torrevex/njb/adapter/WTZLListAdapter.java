/*
 * Shows DSHProblemBean entries as rows of title, formatted add time and user name, recycling rows
 * through a ViewHolder kept in each view's tag. Tapping a row requests that entry's details
 * through QuestionContent, copies the JSON reply into a QuertionBean and starts
 * MyQuestionAnswerActivity with it and an isback flag of true.
 */
package com.torrevex.njb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.activity.MyQuestionAnswerActivity;
import com.torrevex.njb.bean.DSHProblemBean;
import com.torrevex.njb.bean.QuertionBean;
import com.torrevex.njb.service.QuestionContent;
import com.torrevex.njb.util.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WTZLListAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy, so the count and the rows follow its current contents.
     */
    private ArrayList<DSHProblemBean> arrayList;

    public Context context;


    public WTZLListAdapter(Context context,ArrayList<DSHProblemBean> arrayList) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
        this.arrayList=arrayList;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int pos) {
        return arrayList.get(pos);
    }

    public long getItemId(int pos) {
        // The id is the row position, not the entry's ID.
        return pos;
    }




    /**
     * Caches the three TextViews of one row so a recycled row is rebound without searching its
     * view tree again.
     */
    class ViewHolder {
      public   TextView title;
      public   TextView  time ;
        public   TextView  user;

    }
    private LayoutInflater mInflater;
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (null == convertView) {
            // 获得ViewHolder对象
            holder = new ViewHolder();
            // 导入布局并赋值给convertview
            convertView = mInflater.inflate(R.layout.myquertion_list_item, null);
            holder.title = (TextView)convertView.findViewById(R.id.question_title);
            holder.time = (TextView)convertView.findViewById(R.id.question_time);
            holder.user=(TextView)convertView.findViewById(R.id.question_user);

            // Storing the holder as the tag is what lets the else branch recover it when this view
            // comes back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(arrayList.get(position).TITLE);
        holder.time.setText(UIUtils.GetDateYMD1(arrayList.get(position).ADDTIME));
        holder.user.setText(arrayList.get(position).USERNAME);
        // A new listener is set on every bind because a recycled view would otherwise keep the one
        // that captured an earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionContent content = new QuestionContent() {
                    @Override
                    public void parseResult(int pResponseCode, String pResult) {
                        super.parseResult(pResponseCode, pResult);
                        // An empty reply opens nothing and shows no message.
                        if (!pResult.equals("")) {
                            try {
                                JSONObject _JSONObject=new JSONObject(pResult);
                                QuertionBean bean=new QuertionBean();
                                // The ID comes from the tapped list entry, not from the reply; the
                                // other fields come from the JSON, and getString throws if a key
                                // is missing, which lands in the catch below.
                                bean.ID=arrayList.get(position).ID;
                                bean.AddTime=_JSONObject.getString("AddTime");
                                bean.Content=_JSONObject.getString("Content");
                                bean.Title=_JSONObject.getString("Title");
                               bean.TeamID=_JSONObject.getString("TeamID");
                                bean.State=_JSONObject.getString("State");
                                bean.USERNAME=_JSONObject.getString("USERNAME");
                                bean.VIEWCOUNT=_JSONObject.getString("VIEWCOUNT");
                                context.startActivity(new Intent(context, MyQuestionAnswerActivity.class).putExtra("QuertionBean",bean).putExtra("isback",true));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context,"Json解析错误",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                };
                // The question ID has to be set before execute so the request is built for the
                // tapped entry.
                content.setQuestionID(arrayList.get(position).ID);
                content.execute(context);

            }
        });


        return convertView;
    }

}
