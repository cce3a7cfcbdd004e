/*
 * Replaces the spinner's own popup with a dialog. performClick builds a list from the stored
 * names, and a tap on a row selects that position and closes the dialog.
 */
package com.valririo.changyou.support.util.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.valririo.changyou.support.R;

import java.util.ArrayList;

/**
 * 消息类型下拉框, used as the title of the message center. The closed spinner shows the chosen
 * type through the adapter given to setAdapter; a tap opens a dialog listing the names given to
 * setList, and choosing one selects that position, which reaches the OnItemSelectedListener.
 */
public class MsgSpinner extends Spinner implements AdapterView.OnItemClickListener {

	/**
	 * Row i of this list selects item i of the spinner's adapter, so both need the same order, and
	 * setList must come before the first tap.
	 */
	private ArrayList<String> list;

	private Dialog dialog;

	public MsgSpinner(Context context) {
		super(context);
	}

	public MsgSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public boolean performClick() {
		// The dialog is built anew on every tap, so a changed list shows the next time. super is
		// never called, so the default dropdown never opens.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.formcustomspinner, null);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		listview.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.msg_selector, list));
		listview.setOnItemClickListener(this);
		dialog = new Dialog(getContext(), R.style.MyDialog);
		dialog.setContentView(view);
		// Tapping outside closes the dialog without changing the selection.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelection(position);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
