/*
 * Shows one row per game, with its name and a SlipButton switch that locks or unlocks the game for
 * the current account. getView maps each game's status string to the switch: "N" is shown as on,
 * "0" disables the switch and tints the row, and any other value shows it as off. Toggling the
 * switch makes sendRequest post a lock or unlock request. On success the reply writes the new
 * status into the list; otherwise the rows are redrawn from the unchanged status. The context must
 * be a GameLockedActivity, since replies are toasted through it.
 */
package com.valririo.changyou.support.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.tools.GameLockedActivity;
import com.valririo.changyou.support.http.HttpReqClient;
import com.valririo.changyou.support.http.res.handler.BaseJsonHttpResponseHandler;
import com.valririo.changyou.support.http.response.GameLockedResponse;
import com.valririo.changyou.support.util.ErrorCodeUtil;
import com.valririo.changyou.support.util.ui.widget.SlipButton;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLockedAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	/**
	 * Held by reference; sendRequest writes status changes into these entries in place.
	 */
	private List<GameLockedResponse> list;
	private LayoutInflater inflater;

	public GameLockedAdapter(List<GameLockedResponse> list, Context context) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_locked_list_adapter,
					null);
			holder = new ViewHolder();
			holder.tvGameName = (TextView) convertView
					.findViewById(R.id.tvGameName);
			holder.sbLockGameButton = (SlipButton) convertView
					.findViewById(R.id.sbLockGameButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvGameName.setText(list.get(position).getStrGameName());
		// Status "N" checks the switch, while "0" disables it and paints the row with the
		// game_lock_cannot_locked color. Any other value leaves it unchecked, enabled and white.
		// Example: "Y" gives an unchecked, enabled switch on a white row. All three properties are
		// set on each bind because recycled rows keep their old state.
		holder.sbLockGameButton.setCheck(list.get(position)
				.getStrGameLockStatus().equals("N") ? true : false);
		holder.sbLockGameButton.setEnabled((list.get(position)
				.getStrGameLockStatus().equals("0")) ? false : true);
		convertView.findViewById(R.id.rlGameLockedItem).setBackgroundColor(
				list.get(position).getStrGameLockStatus().equals("0") ? context
						.getResources()
						.getColor(R.color.game_lock_cannot_locked) : Color.WHITE);

		// A new listener is set on every bind, so the switch of a recycled row acts on the game at
		// its current position.
		holder.sbLockGameButton
				.SetOnChangedListener(new SlipButton.OnChangedListener() {

					@Override
					public void OnChanged(boolean CheckState) {
						sendRequest(CheckState, list.get(position)
								.getStrGameID(), position);
					}
				});
		return convertView;
	}

	private void sendRequest(final boolean checkState, String gameID,
			final int position) {

		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Both requests carry the current account id as userID; a lock request also sends it as
		// descUserID, while an unlock request does not.
		paramsMap.put("userID", Contants.getAccountId());
		String serviceID;
		if (checkState) {
			Contants.analytics(context, "ClickLockGame",
					"Action");
			serviceID = Contants.SERVICEID_LOCK_GAME;
			paramsMap.put("descUserID", Contants.getAccountId());
		} else {
			Contants.analytics(context, "ClickUnlockGame",
					"Action");
			serviceID = Contants.SERVICEID_AUTOMATIC_UNLOCK_GAME;
		}

		paramsMap.put("gameID", gameID);

		HttpReqClient.post(serviceID, paramsMap,
				new BaseJsonHttpResponseHandler(context) {

					@Override
					public void onSuccess(JSONObject response) {
						if (checkState) {
							Contants.analytics(GameLockedAdapter.this.context,
									"ClickLockGame", "Success");
						} else {
							Contants.analytics(GameLockedAdapter.this.context,
									"ClickUnlockGame", "Success");
						}
						// The reply's return field holds a JSON string, which is parsed again to
						// read success and errorCode.
						if (response != null) {
							try {
								JSONObject returnJson = new JSONObject(response
										.getString("return"));
								// On success the status is written back to the list ("N" after
								// lock, "Y" after unlock), so a later rebind shows the new switch
								// position. Otherwise the server's errorCode is mapped to a
								// message and the switch shows the unchanged status again. context
								// must be a GameLockedActivity for these toasts.
								if (returnJson.getBoolean("success")) {
									if (checkState) {
										list.get(position).setStrGameLockStatus(
												"N");
										((GameLockedActivity) GameLockedAdapter.this.context)
												.toastMessage(R.string.lock_game_success);
									} else {
										list.get(position).setStrGameLockStatus(
												"Y");
										((GameLockedActivity) GameLockedAdapter.this.context)
												.toastMessage(R.string.unlock_game_success);
									}

								} else {
									((GameLockedActivity) GameLockedAdapter.this.context)
											.toastMessage(ErrorCodeUtil
													.getInstance().getErrorMsg(
															returnJson
																	.getString("errorCode")));
									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								// A malformed reply is logged and the switch shows the list status again,
								// which stays as it was; a null response does nothing.
								e.printStackTrace();
								notifyDataSetChanged();
							}

						}

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						if (checkState) {
							Contants.analytics(GameLockedAdapter.this.context,
									"ClickLockGame", "Failed");
						} else {
							Contants.analytics(GameLockedAdapter.this.context,
									"ClickUnlockGame", "Failed");
						}
						((GameLockedActivity) GameLockedAdapter.this.context) 
								.toastMessage(R.string.internet_is_wrong);
						// A failed request toasts a network error and redraws, so the switch goes
						// back to the status still held in the list.
						notifyDataSetChanged();

					}
				});

	}

	static class ViewHolder {
		TextView tvGameName;
		SlipButton sbLockGameButton;
	}

}
