/*
 * Shows a list of strings in a centered, content-sized AlertDialog and reports which row was
 * tapped. The list view is built in onCreate, so the strings must come through the (Context, List)
 * constructor before show; the other constructors leave dataList null. A tap goes to the listener
 * given to setOnItemClick, and then the dialog closes itself.
 */
package com.valririo.changyou.support.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valririo.changyou.support.R;

import java.util.List;

public class DialogList extends AlertDialog implements AdapterView.OnItemClickListener {
	private Context context;
	private List<String> dataList;
	/**
	 * Outside callback that receives every row tap; this dialog registers itself with the ListView
	 * and forwards to this field.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	
	
	
	public DialogList(Activity context) {
		super(context);
		this.context = context;
	}
	protected DialogList(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	protected DialogList(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}


	public DialogList(Context c,List<String> list) {
		super(c);
		context = c;
		dataList = list;
	}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			init();
		}
		private void init(){
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.formcustomspinner, null);
			ListView listview = (ListView)view.findViewById(R.id.formcustomspinner_list);
			// The adapter is created only when the dialog is first created, from whatever dataList
			// holds at that moment.
			listview.setAdapter(new ArrayAdapter<String>(context,R.layout.simple_list_item_1,dataList));
			listview.setOnItemClickListener(this);
			setContentView(view);
			getWindow().setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Wrap-content on both axes sizes the window to the list instead of the platform's
			// default dialog width.
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(lp);
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// setOnItemClick must have been called before any row can be tapped; the dialog is
			// dismissed only after the callback returns.
			itemClickListener.onItemClick(parent, view, position, id);
			dismiss();
		}
		public void setOnItemClick(AdapterView.OnItemClickListener l) {
			itemClickListener = l;
		}
}
