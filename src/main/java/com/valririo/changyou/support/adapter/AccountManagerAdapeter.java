/*
 * Binds accounts to rows of the account_manager_list_item layout, each showing the masked user
 * name, avatar, a default checkbox, a verified label and a delete button. Unless isFull is set or
 * the list has one entry, the last entry is drawn as an add row instead: its controls are hidden
 * and a click on it opens the login screen. Detail, login and verification screens are started for
 * a result from the parent of the host activity. Deleting asks for confirmation and posts an
 * unbind request. When the reply allows it, the account is removed from DefaultAccountList and the
 * list is reloaded through the AccountManagerActivity controller.
 */
package com.valririo.changyou.support.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.AccountDetailActivity;
import com.valririo.changyou.support.activity.BaseActivity;
import com.valririo.changyou.support.activity.accountmanager.AccountManagerActivity;
import com.valririo.changyou.support.activity.accountmanager.LoginActivity;
import com.valririo.changyou.support.activity.accountmanager.VerifyPhoneActivity;
import com.valririo.changyou.support.activity.tools.NajaActivity;
import com.valririo.changyou.support.def.account.Account;
import com.valririo.changyou.support.def.account.DefaultAccountList;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @description: 账号管理adapeter
 * 
 */
public class AccountManagerAdapeter extends BaseAdapter implements ListAdapter {
    private LayoutInflater inflater;
    public List<Account> accountList;
    private Context context;
    /**
     * When true, every entry is bound as an account row and no add row appears; it is public and
     * read on each bind and click, so a change takes effect after notifyDataSetChanged.
     */
    public boolean isFull = false;
    /**
     * Set by the constructor and cleared when the add row is clicked; the comment in getView gives
     * its effect on the controls.
     */
    public boolean isEditMode;

    /**
     * Avatar options: the avatar drawable is used when the URL is empty or the load fails. Images
     * are cached in memory and on disk, scaled exactly to the view and drawn with a corner radius
     * of 100. The post-processor passes the bitmap through unchanged.
     */
    private final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                                                              .showImageOnFail(R.drawable.avatar)
                                                              .showImageForEmptyUri(R.drawable.avatar)
                                                              .postProcessor(new BitmapProcessor() {
                                                                  @Override
                                                                  public Bitmap process(Bitmap bitmap) {
                                                                      return bitmap;
                                                                  }
                                                              })
                                                              .cacheInMemory(true)
                                                              .resetViewBeforeLoading(false)
                                                              .cacheOnDisc(true)
                                                              .considerExifParams(true)
                                                              .imageScaleType(ImageScaleType.EXACTLY)
                                                              .displayer(new RoundedBitmapDisplayer(100))
                                                              .build();

    public AccountManagerAdapeter(Context context, List<Account> accountList, boolean isEditMode) {
        this.inflater = LayoutInflater.from(context);
        this.accountList = accountList;
        this.context = context;
        this.isEditMode = isEditMode;
    }

    @Override
    public int getCount() {
        return accountList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final Account account = accountList.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_manager_list_item, null);
            holder = new ViewHolder();
            holder.tvAccount = (TextView) convertView.findViewById(R.id.tvAccount);
            holder.cbDefault = (CheckBox) convertView.findViewById(R.id.cbDefault);
            holder.tvVerified = (TextView) convertView.findViewById(R.id.tvVerified);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            holder.flUserIcon = (FrameLayout) convertView.findViewById(R.id.flUserIcon);
            holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.ivUserIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvAccount.setText(account.getHideUserName());
        holder.tvAccount.setOnClickListener(new AccountClickListener(account, position));
        // An entry is an account row when isFull is set, when it is the only entry, or when it is
        // not the last one; otherwise it is the add row. Example: with three entries and isFull
        // false, positions 0 and 1 are account rows and position 2 is the add row, since 3 == 2 +
        // 1. The same test is repeated below and in AccountClickListener.
        if (isFull || 1 == accountList.size()
            || accountList.size() != (position + 1)) {
            holder.tvAccount.setPadding(6,0,0,0);
            
            holder.flUserIcon.setVisibility(View.VISIBLE);
            holder.cbDefault.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.tvVerified.setVisibility(View.VISIBLE);
            // Clears any add icon left on a recycled row that was the add row before.
            holder.tvAccount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (accountList.size() == 2) {
                account.setIsDefault(true);
                DefaultAccountList.getInstance().setDefaultAccount(account);
                ((AccountManagerActivity) context).getController().refreshAccountList();
            }
        } else {
            holder.cbDefault.setVisibility(View.INVISIBLE);           
            holder.btnDelete.setVisibility(View.INVISIBLE);
            holder.tvVerified.setVisibility(View.INVISIBLE);
            holder.flUserIcon.setVisibility(View.INVISIBLE);
            // The add row shows only the add icon: the name text is cleared and the icon is placed
            // after a 45 dp left padding.
            holder.tvAccount.setText(null);
            holder.tvAccount.setPadding(Contants.dip2px(context, 45), 0,0,0);
            holder.tvAccount
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_account_icon, 0, 0, 0);
        } 
        holder.cbDefault.setOnClickListener(new SetDefaultCheckBoxListener(account));

        // Both checked and clickable are set on every bind because recycled rows keep their
        // previous state; the default's box cannot be clicked.
        if (account.isDefault()) {
            holder.cbDefault.setChecked(true);
            holder.cbDefault.setClickable(false);
        } else {
            holder.cbDefault.setChecked(false);
            holder.cbDefault.setClickable(true);
        }
        holder.btnDelete.setOnClickListener(new DeleteAccountListener(account));

        // isEditMode marks edit mode, in which delete buttons show on account rows only. Outside
        // edit mode they are GONE and the default box shows instead, still hidden on the add row.
        if (isEditMode) { // 编辑状态
            if (isFull || 1 == accountList.size() || accountList.size() != (position + 1)) {
                holder.btnDelete.setVisibility(View.VISIBLE);
            } else {
                holder.btnDelete.setVisibility(View.INVISIBLE);
            }
        } else { // 不是编辑状态
            // GONE frees the delete button's space in the layout, while INVISIBLE on the add row
            // in edit mode keeps it.
            holder.btnDelete.setVisibility(View.GONE);
            if (isFull || 1 == accountList.size() || accountList.size() != (position + 1)) {
                holder.cbDefault.setVisibility(View.VISIBLE);
            } else {
                holder.cbDefault.setVisibility(View.INVISIBLE);
            }

        }
        
        holder.tvVerified.setOnClickListener(new VerifyAccountListener(account));
        
        // Verified accounts get a non-clickable green label and unverified ones a clickable red
        // label while it is visible. On the add row the label is GONE, so it takes no space.
        if (isFull || 1 == accountList.size() || accountList.size() != (position + 1)) {
            if (account.isVerified()) {
                holder.tvVerified.setClickable(false);
                holder.tvVerified.setText(R.string.verifid);
                holder.tvVerified.setTextColor(Color.GREEN);
            } else {
                if (View.VISIBLE == holder.tvVerified.getVisibility()) {
                    holder.tvVerified.setClickable(true);
                    holder.tvVerified.setText(R.string.unverifid);
                    holder.tvVerified.setTextColor(Color.RED);
                }
                
            }
        } else {
            holder.tvVerified.setVisibility(View.GONE);
        }

        
        // Loads the avatar on every row, including the add row, where the icon frame is hidden.
        Contants.getImageLoader().displayImage(account.getHeadPicUrl(),
                holder.ivUserIcon, displayImageOptions);
        // The white background is set on each bind so every row, recycled or new, shows the same
        // color.
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;
    }

    private class SetDefaultCheckBoxListener implements View.OnClickListener {

        private Account account;

        public SetDefaultCheckBoxListener(Account account) {
            this.account = account;
        }

        @Override
        public void onClick(View v) {
            // Same rule as the default box elsewhere: ticking a non-default account makes it the
            // default and reloads the list; any other click re-checks the box.
            if (((CheckBox) v).isChecked() && !account.isDefault()) {
                DefaultAccountList.getInstance().setDefaultAccount(account);
                ((AccountManagerActivity) context).getController().refreshAccountList();
            } else {
                ((CheckBox) v).setChecked(true);
            }
        }
    }

    private class DeleteAccountListener implements View.OnClickListener {

        private Account account;

        public DeleteAccountListener(Account account) {
            this.account = account;
        }

        @Override
        public void onClick(View v) {
            // Builds a two-button confirm dialog with the unbind warning as its message and a
            // visible title. The left button unbinds, then dismisses; the right one only
            // dismisses. Nothing is removed locally until the server reply reaches deleteAccount.
            final Dialog dialog = Contants.initDialog(context,
                    context.getResources().getString(R.string.unbind_warning), Contants.TWO_BUTTONS);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
            tvDialogTitle.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(R.string.wether_unbind);
            (dialog.findViewById(R.id.btnLeft)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbind(account);
                    dialog.dismiss();
                }
            });
            (dialog.findViewById(R.id.btnRight)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    private class AccountClickListener implements View.OnClickListener {

        private Account account;
        private int position;

        public AccountClickListener(Account account, int position) {
            this.account = account;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The list size is read at click time, so the add-row test uses the current list;
            // position is the one captured when the row was bound.
            int accountSize = accountList.size();
            
            if (isFull || 1 == accountSize || accountSize != (position + 1)) {
                // Account rows open the detail screen with the userID extra. The request is
                // started from the parent activity, so the result goes to that parent rather than
                // to context.
                Intent intent = new Intent(context, AccountDetailActivity.class);
                intent.putExtra("userID", account.getUserId());
                ((Activity) context).getParent().startActivityForResult(intent, Contants.REQUEST_CODE_ACCOUNT_DETAIL);
            } else {
                // A click on the add row first leaves edit mode and redraws the list, then opens
                // the login screen with REQUEST_CODE_ADD_ACCOUNT.
                isEditMode = false;
                notifyDataSetChanged();
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).getParent().startActivityForResult(intent, Contants.REQUEST_CODE_ADD_ACCOUNT);
            }

        }
    }
    
    private class VerifyAccountListener implements View.OnClickListener {
        private Account account;

        public VerifyAccountListener(Account account) {
            this.account = account;
        }

        @Override
        public void onClick(View v) {
            // An account with a null or empty phone number is passed whole as the serializable
            // noPhoneAccount extra to NajaActivity with request code 4. One with a number goes to
            // VerifyPhoneActivity with username, phoneNumber and userID extras.
            if (null == account.getPhoneNumber() || "".equals(account.getPhoneNumber())) {
                Intent intent = new Intent(context, NajaActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("noPhoneAccount", account);
                intent.putExtras(mBundle);
                ((Activity) context).getParent().startActivityForResult(intent, 4);
            } else {
                Intent intent = new Intent(context, VerifyPhoneActivity.class);
                intent.putExtra("username", account.getUserName());
                intent.putExtra("phoneNumber", account.getPhoneNumber());
                intent.putExtra("userID", account.getUserId());
                ((Activity) context).getParent().startActivityForResult(intent, Contants.REQUEST_CODE_VERIFY_ACCOUNT);
            }
        }
    }

    private void unbind(final Account account) {
        // Posts the account's userID to the unbind service and records SignOut analytics for the
        // attempt and its outcome. Every outcome ends in deleteAccount: code 0 on success, the
        // server's code on a reported failure, and -1 when the request itself fails.
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
        paramsMap.put("userID", account.getUserId());
        Contants.analytics(AccountManagerAdapeter.this.context, "SignOut", "Action");
        HttpReqClient.post(Contants.SERVICEID_UNBIND_ACCOUNT, paramsMap,
                new BaseJsonHttpResponseHandler(context) {

                    @Override
                    public void onGetSuccessJson(JSONObject response) {
                        super.onGetSuccessJson(response);
                        Contants.analytics(AccountManagerAdapeter.this.context,
                                "SignOut", "Success");
                        deleteAccount(0, account);
                    }

                    @Override
                    public void onGetFailure(int errorCode) {
                        super.onGetFailure(errorCode);
                        Contants.analytics(AccountManagerAdapeter.this.context,
                                "SignOut", "Failed");
                        deleteAccount(errorCode, account);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        deleteAccount(-1, account);
                        Contants.analytics(AccountManagerAdapeter.this.context,
                                "SignOut", "Failed");
                    }

                });
    }

    private void deleteAccount(int errorCode, Account account) {
        // Only 0 and 400 remove the account locally. Any other code, including the -1 from a
        // failed request, shows the mapped HTTP error message, or a generic delete failure message
        // when that mapping is empty or blank.
        if (400 == errorCode || 0 == errorCode) {
            // The default flag is read before deletion. If the removed account was the default and
            // accountList then has more than one entry, its first entry becomes the new default
            // and the list is reloaded again.
            boolean isDefault = account.isDefault();
            DefaultAccountList.getInstance().deleteAccount(account);
            ((AccountManagerActivity) context).getController().refreshAccountList();
            if (isDefault && accountList.size() > 1) {
                DefaultAccountList.getInstance().setDefaultAccount(accountList.get(0));
                ((AccountManagerActivity) context).getController().refreshAccountList();
            }

        } else {
            String msg = Contants.getHttpErrorMsg(errorCode);
            if (StringUtil.isEmptyAndBlank(msg)) {
                ((BaseActivity) context).toastMessage(R.string.del_account_fail);
            } else {
                ((BaseActivity) context).toastMessage(msg);
            }
        }
    }
    
    /**
     * Child views of one row, kept as the row's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        TextView tvAccount;
        CheckBox cbDefault;
        TextView tvVerified;
        Button btnDelete;
        FrameLayout flUserIcon;
        ImageView ivUserIcon;
    }
}
