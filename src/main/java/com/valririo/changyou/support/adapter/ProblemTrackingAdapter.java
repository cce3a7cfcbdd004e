/*
 * Lists the user's support tickets and lets each one be deleted on the server. getView fills a row
 * from a ProblemTrackingResponse, shows a done icon in place of the status text for finished
 * tickets, and shows the delete icon only while isDelete is set. Tapping that icon calls
 * deleteIssue, which posts the user and ticket ids. On success it removes the ticket from the
 * list, hides the activity's operation buttons when none are left, shows a toast and refreshes.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.customerservice.ProblemTrackingActivity;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.ProblemTrackingResponse;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 这是问题跟踪
 */
public class ProblemTrackingAdapter extends BaseAdapter implements ListAdapter {
    private List<ProblemTrackingResponse> list;
    LayoutInflater inflater;
    private Context context;
    /**
     * Delete-mode switch flipped from outside; rows follow it only after notifyDataSetChanged.
     */
    public boolean isDelete;

    static class ViewHolder {
        TextView tvProblemId;//问题编号
        TextView tvProblemDate;//问题创建日期
        TextView tvProblemTitle;//问题标题
        TextView tvProblemStatus;//问题的当前状态
        ImageView ivIsOk;//问题解决图标
        ImageView ivDeleteIssue;//删除图标
    }

    /**
     * The first context is used for the HTTP handler and the activity casts, so it must be
     * castable to both ProblemTrackingActivity and BaseActivity; the second is used only to build
     * the inflater.
     */
    public ProblemTrackingAdapter(Context context, List<ProblemTrackingResponse> list, Context c) {
        this.list = list;
        this.context = context;
        isDelete = false;
        this.inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;// 声明一个ViewHolder类
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.problem_list_adapter, null);// 加载布局
            holder = new ViewHolder();// 初始化一个holder
            // 找控件，并初始化.
            holder.ivIsOk = (ImageView) convertView.findViewById(R.id.ivIsOk);
            holder.ivDeleteIssue = (ImageView) convertView.findViewById(R.id.ivDeleteIssue);
            holder.tvProblemId = (TextView) convertView.findViewById(R.id.tv_problem_document_id);
            holder.tvProblemTitle = (TextView) convertView.findViewById(R.id.tv_problem_title);
            holder.tvProblemDate = (TextView) convertView.findViewById(R.id.tv_problem_date);
            holder.tvProblemStatus = (TextView) convertView.findViewById(R.id.tv_problem_status);
            convertView.setTag(holder);
        } else {
            // 从convertView中取出holder对象
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the exact status string 完成 counts as finished; any other status shows its text
        // instead of the icon.
        if (list.get(position).getStrTicketStatus().equals("完成")) {//状态为完成时显示完成图标
            holder.ivIsOk.setVisibility(View.VISIBLE);
            holder.tvProblemStatus.setVisibility(View.GONE);
        } else {
            holder.ivIsOk.setVisibility(View.GONE);
            holder.tvProblemStatus.setVisibility(View.VISIBLE);
        }
        if (isDelete == true) {
            holder.ivDeleteIssue.setVisibility(View.VISIBLE);
        } else {
            holder.ivDeleteIssue.setVisibility(View.GONE);
        }
        // The leading space here and the brackets around the date below are part of the text
        // shown.
        holder.tvProblemId.setText(" " + list.get(position).getStrTicketID());
        holder.tvProblemTitle.setText(list.get(position).getStrTicketTitle());
        holder.tvProblemDate.setText(" [" + list.get(position).getStrTicketDate() + "]");
        holder.tvProblemStatus.setText(list.get(position).getStrTicketStatus());
        // A fresh listener on each bind ties the icon to this row's current position.
        holder.ivDeleteIssue.setOnClickListener(new DeleteIssueListener(position));
        return convertView;
    }

    //网络请求删除问题
    private void deleteIssue(final int location) {
        // LinkedHashMap keeps the parameters in the order they are put, userID before issueID.
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
        final ProblemTrackingResponse issue = list.get(location);
        paramsMap.put("userID", DefaultAccountList.getInstance().getDefaultAccount().getUserId());
        paramsMap.put("issueID", issue.getStrTicketID());
        HttpReqClient.post(Contants.SERVICEID_DELETE_ISSUE, paramsMap, new BaseJsonHttpResponseHandler(context) {
            @Override
            public void onGetSuccessJson(JSONObject response) {
                super.onGetSuccessJson(response);
                // The row is removed only after the server reports success. The ticket is the one
                // tapped, wherever an earlier removal has moved it.
                list.remove(issue);
                // When the last ticket is gone, the activity hides its operation buttons.
                if(list.size()==0){
                    ((ProblemTrackingActivity) context).hideOperationBtn(true);
                }
                ((BaseActivity)context).toastMessage(R.string.delete_ticket_success);
                notifyDataSetChanged();
            }

            @Override
            public void onGetFailure(int errorCode) {
                super.onGetFailure(errorCode);
                // A blank message for the error code falls back to the generic network toast.
                String msg = Contants.getHttpErrorMsg(errorCode);
                if (StringUtil.isEmptyAndBlank(msg))
                    ((BaseActivity)context).toastMessage(R.string.internet_is_wrong);
                else
                    ((BaseActivity)context).toastMessage(msg);
            }

            // Transport failures skip the error-code lookup and show the generic network toast.
            @Override
            public void onFailure(Throwable error) {
                ((BaseActivity)context).toastMessage(R.string.internet_is_wrong);
            }
        });
    }

    private class DeleteIssueListener implements View.OnClickListener {
        /**
         * Position captured at bind time; deleteIssue reads the list at that index when the tap
         * happens.
         */
        private int positon;

        public DeleteIssueListener(int position) {
            positon = position;
        }

        @Override
        public void onClick(View v) {
            deleteIssue(positon);
        }
    }
}
