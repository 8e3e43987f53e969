/*
 * Binds a list of answers for moderation: each row shows the author, their type, the date and the
 * answer's HTML body, plus up to three action buttons whose labels depend on the answer's STATE.
 * getView picks the labels and attaches one theListener per button through getClickListener. That
 * listener reads the clicked label, sends an AnswerCheck request and, from the server's reply
 * text, updates or reorders the shared arrayList. It then calls notifyDataSetChanged so the rows
 * are rebound. The list passed to the constructor is kept by reference, so the adapter and its
 * caller share it.
 */
package com.torrevex.njb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevex.njb.R;
import com.torrevex.njb.bean.AnswerContentBean;
import com.torrevex.njb.service.AnswerCheck;
import com.torrevex.njb.util.DataUtils;
import com.torrevex.njb.util.UIUtils;
import com.torrevex.njb.view.DSHProblemDialog_Alert;
import com.torrevex.njb.view.MyWebView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.kobjects.base64.Base64;

public class AnswerContentListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Backing list held by reference; moderation replies change it in place by editing a bean's
     * STATE, moving a bean to the top or removing it.
     */
    private ArrayList<AnswerContentBean> arrayList;
    public Context context;

    public AnswerContentListAdapter(Context context, ArrayList<AnswerContentBean> arrayList) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
    }

    public void fresh() {

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an answer is pinned or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and their children looked up only once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.njjd_admin_list_item_answer, null);
            holder = new ViewHolder();
            holder.answer_item_name = (TextView) convertView.findViewById(R.id.answer_item_name);
            holder.answer_item_UserTypeName = (TextView) convertView
                    .findViewById(R.id.answer_item_UserTypeName);
            holder.answer_item_time = (TextView) convertView
                    .findViewById(R.id.answer_item_time);
            holder.answer_item_CONTENT = (TextView) convertView.findViewById(R.id.answer_item_CONTENT);
            holder.answer_item_web = (MyWebView) convertView.findViewById(R.id.answer_item_Web);
            WebSettings webSettings = holder.answer_item_web.getSettings();
            // Set only on inflation because the setting stays with the web view when the row is
            // recycled.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            holder.button1 = (Button) convertView.findViewById(R.id.answer_item_agree);
            holder.button2 = (Button) convertView.findViewById(R.id.answer_item_disagree);
            holder.button3 = (Button) convertView.findViewById(R.id.answer_item_del);
            holder.l = (LinearLayout) convertView.findViewById(R.id.admin_answer_l);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.answer_item_name.setText(arrayList.get(position).UserName);
        holder.answer_item_UserTypeName.setText(arrayList.get(position).UserTypeName);
        holder.answer_item_time.setText(UIUtils.GetDateYMD(arrayList.get(position).ADDTIME));
        String str;
        try {
            // content arrives as Base64-encoded GBK HTML
            byte[] bytea = Base64.decode(arrayList.get(position).CONTENT);
            str = new String(bytea, "gbk");
            holder.answer_item_web.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each STATE selects its own label set: "0" gives approve, reject and delete; "1" gives
        // reject, delete and pin to top; "2" gives approve and delete with the third button
        // hidden. Listeners are reattached on every bind because a recycled row may carry
        // listeners for another position.
        if (arrayList.get(position).STATE.equals("0")) {
            holder.button1.setText("通过");
            holder.button1.setVisibility(View.VISIBLE);
            holder.button2.setText("不通过");
            holder.button2.setVisibility(View.VISIBLE);
            holder.button3.setText("删除");
            holder.button3.setVisibility(View.VISIBLE);
            // The label just set is passed back in so getClickListener can choose a listener;
            // every label used here maps to a theListener.
            holder.button1.setOnClickListener(getClickListener(holder.button1.getText().toString(),
                    position));
            holder.button2.setOnClickListener(getClickListener(holder.button2.getText().toString(),
                    position));
            holder.button3.setOnClickListener(getClickListener(holder.button3.getText().toString(),
                    position));
        }

        if (arrayList.get(position).STATE.equals("1")) {
            holder.button1.setText("不通过");
            holder.button1.setVisibility(View.VISIBLE);
            holder.button2.setText("删除");
            holder.button2.setVisibility(View.VISIBLE);
            holder.button3.setText("置顶");
            holder.button3.setVisibility(View.VISIBLE);
            holder.button1.setOnClickListener(getClickListener(holder.button1.getText().toString(),
                    position));
            holder.button2.setOnClickListener(getClickListener(holder.button2.getText().toString(),
                    position));
            holder.button3.setOnClickListener(getClickListener(holder.button3.getText().toString(),
                    position));
        }

        if (arrayList.get(position).STATE.equals("2")) {
            holder.button1.setText("通过");
            holder.button1.setVisibility(View.VISIBLE);
            holder.button2.setText("删除");
            holder.button2.setVisibility(View.VISIBLE);
            // Hidden here because a recycled row from another state may have left it visible.
            holder.button3.setVisibility(View.GONE);
            holder.button1.setOnClickListener(getClickListener(holder.button1.getText().toString(),
                    position));
            holder.button2.setOnClickListener(getClickListener(holder.button2.getText().toString(),
                    position));
        }
        return convertView;
    }

    /**
     * Handles every moderation button of one row. The position is captured at bind time; a reply
     * changes the answer that was clicked, wherever it stands by then.
     */
    public class theListener implements View.OnClickListener {
        int selectedPosition = -1;

        public theListener(int position) {
            selectedPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The action comes from the button's label at click time, not from the label it had
            // when the listener was created.
            String text = ((Button) v).getText().toString();
            final AnswerContentBean bean = arrayList.get(selectedPosition);
            // Rejecting goes through a dialog: the AnswerCheck request is built and sent only when
            // the dialog's negative button is pressed.
            if (text.equals("不通过")) {
                final DSHProblemDialog_Alert dshProblemDialog = new DSHProblemDialog_Alert(context);
                dshProblemDialog.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnswerCheck answerCheck = new AnswerCheck() {
                            @Override
                            public void parseResult(int code, String str) {
                                super.parseResult(code, str);
                                // Success is recognised only by this exact reply text; any other
                                // reply leaves the state unchanged, but it is still shown as a
                                // toast and the dialog is dismissed.
                                if (str.equals("审核不通过成功.")) {
                                    bean.STATE = "2";
                                }
                                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                                dshProblemDialog.dismiss();
                                notifyDataSetChanged();
                            }
                        };
                        answerCheck.setAnsweraction("reject");
                        answerCheck.setAnswerid(arrayList.get(selectedPosition).ID);
                        answerCheck.execute(context);
                    }
                });
            } else {
                // All other labels share one request, whose action code DataUtils.SH_state derives
                // from the label.
                AnswerCheck answerCheck = new AnswerCheck() {
                    @Override
                    public void parseResult(int code, String str) {
                        super.parseResult(code, str);
                        // Each check matches one exact success message: approval sets STATE to
                        // "1", pinning moves the bean to index 0, and deletion drops it. Removal
                        // is by object, so it finds the bean even if its index has changed.
                        if (str.equals("审核通过成功.")) {
                            bean.STATE = "1";
                        }
                        if (str.equals("置顶成功.")) {
                            arrayList.remove(bean);
                            arrayList.add(0, bean);
                        }
                        if (str.equals("删除成功.")) {
                            arrayList.remove(bean);
                        }
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        // Rebinding after every reply, failures included, lets a changed STATE
                        // pick its new button labels.
                        notifyDataSetChanged();
                    }
                };
                answerCheck.setAnsweraction(DataUtils.SH_state(text));
                answerCheck.setAnswerid(arrayList.get(selectedPosition).ID);
                answerCheck.execute(context);
            }
        }
    }

    /**
     * Maps a button label to its click handler. Every recognised label gets a theListener for the
     * same position; any other label yields null, which leaves the button without a click handler.
     */
    public View.OnClickListener getClickListener(String text, final int position) {
        if (text.equals("通过")) {
            return new theListener(position);
        } else if (text.equals("不通过")) {
            return new theListener(position);
        } else if (text.equals("删除")) {
            return new theListener(position);
        } else if (text.equals("转移")) {
            return new theListener(position);
        } else if (text.equals("结束")) {
            return new theListener(position);
        } else if (text.equals("置顶")) {
            return new theListener(position);
        }
        return null;
    }

    /**
     * Caches the row's child views so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView answer_item_name, answer_item_UserTypeName, answer_item_time, answer_item_CONTENT;
        MyWebView answer_item_web;
        Button button1, button2, button3;
        LinearLayout l;
    }
}
