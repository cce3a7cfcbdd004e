/*
 * Builds the refined-games screen for its hosting activity. It inflates the layout, hides the
 * header's operation button and at once posts a request with no parameters for the app list. The
 * response's resultData object carries two arrays, hotApp and recApp, which Gson turns into
 * RefindGames lists. The first backs a horizontal gallery and the second a vertical list. Tapping
 * an item in either opens AppDetailsActivity with the tapped game passed as a Serializable extra
 * under the key RefindGames, failures appear as toasts through the activity, and the back button
 * calls the activity's back().
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.setup.AppDetailsActivity;
import com.valririo.changyou.support.activity.setup.RefinedGamesActivity;
import com.valririo.changyou.support.adapter.HotAppAdapter;
import com.valririo.changyou.support.bean.RefindGames;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.util.StringUtil;
import com.valririo.changyou.support.util.ui.HorizontalListView;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefinedGamesView implements View.OnClickListener {
	/**
	 * Horizontal gallery whose positions index hotAppAdapter.gamesList.
	 */
	private HorizontalListView gallerylHotGames;
	private ListView lvRecGames;
	private View rootView;
	/**
	 * Adapter for the vertical recommended list; it is created only in the success callback, so it
	 * stays null until the request succeeds.
	 */
	private HotAppAdapter refindAppAdapter;
	private RefinedGamesActivity refinedGamesActivity;
	/**
	 * Adapter for the hot-games gallery, likewise assigned only when the request succeeds.
	 */
	private HotAppAdapter hotAppAdapter;

	/**
	 * The whole view is built here, so getView() returns a ready root right after construction.
	 */
	public RefinedGamesView(RefinedGamesActivity refinedGamesActivity) {
		this.refinedGamesActivity = refinedGamesActivity;
		init();
	}

	private void init() {
		rootView = LinearLayout.inflate(refinedGamesActivity,
				R.layout.refind_games, null);
		((TextView) rootView.findViewById(R.id.tvHeadTitle))
				.setText(R.string.refind_games);
		View btnOperation = rootView.findViewById(R.id.btnOperation);
		btnOperation.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.btnBack).setOnClickListener(this);
		gallerylHotGames = (HorizontalListView) rootView
				.findViewById(R.id.gallerylHotGames);
		lvRecGames = (ListView) rootView.findViewById(R.id.lvRecGames);
		// Starts loading both lists; the adapters read by the click handlers below are set only
		// when this request succeeds.
		getGames();
		gallerylHotGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(refinedGamesActivity, AppDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The position maps straight to the adapter's list, e.g. tapping the third gallery
				// item passes gamesList.get(2).
				bundle.putSerializable("RefindGames", hotAppAdapter.gamesList.get(position));
				intent.putExtras(bundle);
				refinedGamesActivity.startActivity(intent);
			}
		});
		lvRecGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(refinedGamesActivity, AppDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("RefindGames", refindAppAdapter.gamesList.get(position));
				intent.putExtras(bundle);
				refinedGamesActivity.startActivity(intent);
			}
		});
	}

	private void getGames() {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// The map is empty, so the service id alone selects what is returned.
		HttpReqClient.post(Contants.SERVICEID_GET_APP_LIST, paramsMap,
				new BaseJsonHttpResponseHandler(refinedGamesActivity) {
					@Override
					public void onGetSuccessJson(JSONObject response) {
						super.onGetSuccessJson(response);
						try {
							// Both arrays must exist under resultData; a missing key throws
							// JSONException before either adapter is set, and the exception is
							// only printed, so both views stay empty.
							JSONArray hotAppJsonArray = response
									.getJSONObject("resultData").getJSONArray(
											"hotApp");
							JSONArray recAppJsonArray = response
									.getJSONObject("resultData").getJSONArray(
											"recApp");
							Gson gson = new Gson();
							// The TypeToken carries the generic List<RefindGames> type, so Gson
							// builds typed elements rather than plain maps.
							List<RefindGames> hotgames = gson.fromJson(
									hotAppJsonArray.toString(),
									new TypeToken<List<RefindGames>>() {
									}.getType());
							// The same adapter class serves both lists; only the row layout
							// differs, hot_app here and refind_app_item below.
							hotAppAdapter = new HotAppAdapter(
									refinedGamesActivity, R.layout.hot_app,
									hotgames);
							gallerylHotGames.setAdapter(hotAppAdapter);

							List<RefindGames> recgames = gson.fromJson(
									recAppJsonArray.toString(),
									new TypeToken<List<RefindGames>>() {
									}.getType());
							refindAppAdapter = new HotAppAdapter(
									refinedGamesActivity,
									R.layout.refind_app_item, recgames);
							lvRecGames.setAdapter(refindAppAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onGetFailure(int errorCode) {
						super.onGetFailure(errorCode);
						// Maps the code to a message; if that gives an empty or blank string, the
						// generic network-error text is shown instead.
						String msg = Contants.getHttpErrorMsg(errorCode);
						if (StringUtil.isEmptyAndBlank(msg)) {
							refinedGamesActivity
									.toastMessage(R.string.internet_is_wrong);
						} else {
							refinedGamesActivity.toastMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						// Transport-level failures skip the super call and always show the generic
						// network-error toast.
						refinedGamesActivity
								.toastMessage(R.string.internet_is_wrong);
					}
				});
	}

	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.btnBack:
			refinedGamesActivity.back();
			break;
		}
	}
}
