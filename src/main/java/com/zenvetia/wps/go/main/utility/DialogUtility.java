/*
 * Builds pickers for an Activity: a single-choice list dialog, and a message with one or two
 * buttons shown either as an AlertDialog or as a PopupWindow centred over a given view, plus short
 * toast warnings. Choices and aborts go back through SingleChoiceDialogCallBack as the row or
 * button index and its text. The list dialog and the popup each register a receiver for the system
 * close-dialogs broadcast so that a Home press closes them, and unregister it from their dismiss
 * listener. The list dialog is tracked in one static field, so showing a new one first dismisses
 * the previous one if it is still showing.
 */
package com.zenvetia.wps.go.main.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.wps.go.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtility {

	/**
	 * Most recently built single-choice dialog. It is set just before show so the item click
	 * handler and the Home receiver can reach it, and both clear it. Being static, it is shared by
	 * every activity that calls this class.
	 */
	private static AlertDialog mSingleChoiceDialog = null;

	/**
	 * List adapter for rows given as maps with a "name" key and an optional "subtitle" key; the
	 * row at mSelectedItem is drawn with a checked checkbox and every other row hides it.
	 */
	public static class MyBaseAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<Map<String, String>> mData = null;
		private int mLayoutID = -1;
		/**
		 * Row index drawn as chosen; it is only set in the constructor, so showing a different
		 * choice needs a new adapter.
		 */
		private int mSelectedItem = 0;
		private Context mContext = null;

		/**
		 * Caches the child views of one inflated row so findViewById runs only when a row is first
		 * created, not each time it is recycled.
		 */
		public final class ViewHolder {
			public RelativeLayout root_view;
			public TextView tv_item_name;
			public TextView tv_item_subtitle;
			public ImageView tv_dict_more_options;
			public CheckBox cb_SelectedItem;
		}

		public MyBaseAdapter(Context aContext, List<Map<String, String>> appList, int aLayoutID, int aSelectedItem) {
			this.mInflater = LayoutInflater.from(aContext);
			mData = appList;
			mLayoutID = aLayoutID;
			mSelectedItem = aSelectedItem;
			mContext = aContext;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list instead of failing.
			if (mData == null) {
				return 0;
			}

			return mData.size();
		}

		/**
		 * Rows are addressed by position only; click handling uses the position and the row's
		 * displayed text, not an item object.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag; a new row is inflated and
			// its holder stored there.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(mLayoutID, null);
				holder.root_view = (RelativeLayout) convertView.findViewById(R.id.ll_list_item);
				holder.tv_dict_more_options = (ImageView) convertView.findViewById(R.id.tv_dict_more_options);
				holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
				holder.tv_item_subtitle = (TextView) convertView.findViewById(R.id.tv_item_subtitle);
				holder.cb_SelectedItem = (CheckBox) convertView.findViewById(R.id.item_checkbox);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String strItemName = mData.get(position).get("name");
			holder.tv_item_name.setText(strItemName);

			// An absent or empty subtitle sets the subtitle view to GONE, so the row takes no
			// space for it.
			String strItemSubtitle = mData.get(position).get("subtitle");
			if (strItemSubtitle != null && !strItemSubtitle.isEmpty()) {
				holder.tv_item_subtitle.setText(strItemSubtitle);
				holder.tv_item_subtitle.setVisibility(View.VISIBLE);
			} else {
				holder.tv_item_subtitle.setVisibility(View.GONE);
			}

			// Both branches must set visibility and checked state, because a recycled row may
			// still show the previous row's checkbox.
			if (position == mSelectedItem) {
				holder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.search_bookmark_text_color));
				holder.cb_SelectedItem.setVisibility(View.VISIBLE);
				holder.cb_SelectedItem.setChecked(true);
			} else {
				holder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.search_bookmark_text_color));
				holder.tv_item_subtitle.setTextColor(
						mContext.getResources().getColor(R.color.worlddictionary_recognize_edidtext));
				holder.cb_SelectedItem.setVisibility(View.GONE);
				holder.cb_SelectedItem.setChecked(false);
			}

			// The more-options icon is hidden by default and shown only when the row has a
			// subtitle and its lowercased name contains "stardic" or "lingo"; for example, "Lingo
			// Pro" with subtitle "EN-ZH" shows it, but the same name with no subtitle does not.
			holder.tv_dict_more_options.setVisibility(View.GONE);

			String lwrItemName = strItemName.toLowerCase();
			if (strItemSubtitle != null && !strItemSubtitle.isEmpty() && (lwrItemName == null ||
					(lwrItemName.contains("stardic") || lwrItemName.contains("lingo")))) {
				holder.tv_dict_more_options.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Call back
	 */
	public interface SingleChoiceDialogCallBack {
		/**
		 * Receives the zero-based index of the chosen row or button and the text shown for it.
		 */
		void onItemSelected(int aIndex, String aItemName);

		/**
		 * Called when the user leaves without choosing: on cancel or on a Home press.
		 */
		void onDialogAbort();
	}

	/**
	 * Shows aItems as a list, with aSubItems as optional per-row subtitles and aIndex as the
	 * checked, scrolled-to row. When aSubItems is non-null it must be at least as long as aItems,
	 * because it is read at every index of aItems.
	 */
	public static void DisplaySingleChoiceDialog(final Activity aActivity, View aView, String[] aItems, String[] aSubItems, int aIndex,
			final SingleChoiceDialogCallBack aListener) {

		// Only one single-choice dialog is kept on screen: a previous one still showing is
		// dismissed before the new one is built.
		if (mSingleChoiceDialog != null && mSingleChoiceDialog.isShowing() && aActivity != null && !aActivity.isFinishing()) {
			mSingleChoiceDialog.dismiss();
		}

		LayoutInflater li = aActivity.getLayoutInflater();
		LinearLayout layout = (LinearLayout) li.inflate(R.layout.pickup_dictionary_layout, null);
		LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.list_view_container);
		layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Each entry becomes a map keyed "name" and "subtitle", the shape MyBaseAdapter reads.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i < aItems.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", aItems[i]);
			if (aSubItems != null) {
				item.put("subtitle", aSubItems[i]);
			}
			items.add(item);
		}

		MyBaseAdapter adapter = new MyBaseAdapter(aActivity, items, R.layout.pick_dictionary_list_item_layout, aIndex);
		ListView lv = (ListView) layout.findViewById(R.id.listview1);
		lv.setFadingEdgeLength(0);
		lv.setAdapter(adapter);
		// Scrolls so the preselected row is visible when the dialog opens.
		lv.setSelection(aIndex);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// The reported name is read from the clicked row's own text view, so it is the
				// displayed text, not a lookup in aItems.
				TextView tvItemName = (TextView) v.findViewById(R.id.tv_item_name);

				// The dialog is closed and the static field cleared before the callback runs, so a
				// callback that opens another list dialog does not find this one still tracked.
				if (aActivity != null && !aActivity.isFinishing() && DialogUtility.mSingleChoiceDialog != null
						&& DialogUtility.mSingleChoiceDialog.isShowing()) {
					DialogUtility.mSingleChoiceDialog.dismiss();
					DialogUtility.mSingleChoiceDialog = null;
				}

				if (aListener != null) {
					aListener.onItemSelected(position, tvItemName.getText().toString());
				}
			}

		});

		// When the system broadcasts a close-dialogs request with reason "homekey", this closes
		// the dialog, clears the static field and reports onDialogAbort.
		final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
			final String SYSTEM_DIALOG_REASON_KEY = "reason";
			final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
					if (reason != null) {
						if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
							if (mSingleChoiceDialog != null)
								mSingleChoiceDialog.dismiss();

							mSingleChoiceDialog = null;

							if (aListener != null)
								aListener.onDialogAbort();
						}
					}
				}
			}
		};

		// Registered against the activity, so it must be unregistered from that same activity; the
		// dismiss listener below does that.
		if (aActivity != null)
			aActivity.registerReceiver(homePressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// The later setCancelable(false) is the value the builder keeps, so the true passed here
		// has no effect.
		AlertDialog.Builder builder = new AlertDialog.Builder(aActivity).setCancelable(true);
		builder.setView(layout);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		// Stored before show so the click handler and the Home receiver can find and dismiss it.
		mSingleChoiceDialog = dialog;
		// A touch outside the dialog cancels it, which runs the cancel listener and then the
		// dismiss listener.
		dialog.setCanceledOnTouchOutside(true);
		// Every way the dialog closes ends here, so the receiver is unregistered once per dialog.
		// The try absorbs the exception unregisterReceiver throws for a receiver that is no longer
		// registered.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					if (aActivity != null)
						aActivity.unregisterReceiver(homePressReceiver);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dlog) {
				if (aListener != null) {
					aListener.onDialogAbort();
				}
			}
		});

		dialog.show();
		return;
	}

	/**
	 * Short toast with the fixed no-data message; the overload below takes any string resource
	 * instead.
	 */
	public static void showNoDataWarning(Context aContext) {
		Toast toast = Toast.makeText(aContext, R.string.msg_no_data_for_operation, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showNoDataWarning(Context aContext, final int strID) {
		Toast toast = Toast.makeText(aContext, strID, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Shows msg with one or two buttons. With aView non-null, the aLayoutID layout is shown in a
	 * PopupWindow centred over aView's window; otherwise a plain AlertDialog with an optional
	 * title is used. Buttonitems must be non-null. With two entries, index 0 is the negative
	 * button and index 1 the positive one, and each reports its own index. With one entry, the
	 * positive button reports index 0. Any other length wires no buttons.
	 */
	public static void UniqueDialogInterface( final Activity activity, final int aLayoutID, View aView, final String title, final String msg, final String Buttonitems[], final SingleChoiceDialogCallBack aListener)
	{
		LayoutInflater li = activity.getLayoutInflater();
		LinearLayout layout = null;

		// The custom layout is inflated only when there is no title or when the popup form is
		// used.
		if(title==null || title.isEmpty() || aView!=null)
		layout = (LinearLayout)li.inflate(aLayoutID, null);

		// Reads the activity's visible display area so the layout can be sized to 80% of its
		// width, rounded: a 1081-pixel frame gives 864.8 + 0.5, which truncates to 865.
		Rect rect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = (int) (rect.width() * 0.80 + 0.5);
		if (layout != null)
			layout.setLayoutParams(layoutParams);

		if(aView!=null) {
			// Focusable popup sized to its content. The transparent background drawable lets the
			// layout's own background show, and together with outside-touchable it lets a touch
			// outside dismiss the popup.
			final PopupWindow dialog = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			dialog.setTouchable(true);
			dialog.setOutsideTouchable(true);
			dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView tv =(TextView)layout.findViewById(R.id.textView1);
			tv.setText(msg);

			Button btn_neg = (Button) layout.findViewById(R.id.btn_negative);
			Button btn_pos = (Button) layout.findViewById(R.id.btn_positive);

			if (Buttonitems.length  == 2) {
				btn_neg.setText(Buttonitems[0]);
				btn_pos.setText(Buttonitems[1]);

				btn_pos.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before the popup is dismissed; dismissal is skipped
						// once the activity is finishing.
						if( aListener != null)
							aListener.onItemSelected(1, Buttonitems[1]);

						if( activity != null && !activity.isFinishing())
							dialog.dismiss();
					}
				});

				btn_neg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( aListener != null)
							aListener.onItemSelected(0, Buttonitems[0]);

						if( activity != null && !activity.isFinishing())
							dialog.dismiss();
					}
				});

			}else if (Buttonitems.length  == 1){

				// With a single entry only the positive button is labelled and wired; the negative
				// button keeps whatever the layout gives it.
				btn_pos.setText(Buttonitems[0]);

				btn_pos.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( aListener != null)
							aListener.onItemSelected(0, Buttonitems[0]);

						if( activity != null && !activity.isFinishing())
							dialog.dismiss();
					}
				});

			}

			// In the popup form a Home press only closes the popup; no onDialogAbort is reported.
			IntentFilter homePress = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
				final String SYSTEM_DIALOG_REASON_KEY = "reason";
				final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
						String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
						if (reason != null) {
							if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {

								if( activity != null && !activity.isFinishing())
									dialog.dismiss();
							}
						}
					}
				}
			};

			// Unregisters the Home receiver on every dismissal path: a button, an outside touch or
			// Home.
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener () {
				@Override
				public void onDismiss() {
					try {
						activity.unregisterReceiver(homePressReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Registration is wrapped so that a failure leaves the popup showing without Home
			// handling instead of throwing.
			try {
				activity.registerReceiver(homePressReceiver, homePress);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The popup is centred on the window holding aView, with no offset.
			dialog.setContentView(layout);
			dialog.showAtLocation(aView, Gravity.CENTER, 0, 0);
		}
		else
		{

			// The title is set only when it is non-empty, so an absent title shows a message-only
			// dialog.
			AlertDialog alert_dialog =  new AlertDialog.Builder(activity).setCancelable(true).create();
			if(title !=null && !title.isEmpty()) alert_dialog.setTitle(title);
			alert_dialog.setMessage(msg);

			if(Buttonitems.length  == 2)
			{
				alert_dialog.setButton(AlertDialog.BUTTON_NEGATIVE, Buttonitems[0], new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if( aListener != null)
							aListener.onItemSelected(0, Buttonitems[0]);

						if( activity != null && !activity.isFinishing())
							alert_dialog.dismiss();
					}
				});

				alert_dialog.setButton(AlertDialog.BUTTON_POSITIVE, Buttonitems[1], new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if( aListener != null)
							aListener.onItemSelected(1, Buttonitems[1]);

						if( activity != null && !activity.isFinishing())
							alert_dialog.dismiss();

					}
				});
			}else if (Buttonitems.length  == 1)
			{
				alert_dialog.setButton(AlertDialog.BUTTON_POSITIVE, Buttonitems[0], new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if( aListener != null)
							aListener.onItemSelected(0, Buttonitems[0]);
						if( activity != null && !activity.isFinishing())
							alert_dialog.dismiss();
					}
				});
			}

			// Back or an outside touch reports onDialogAbort, then closes the dialog if the
			// activity is still alive.
			alert_dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dlog)
				{
					if (aListener != null) {
						aListener.onDialogAbort();
					}
					if( activity != null && !activity.isFinishing())
						alert_dialog.dismiss();
				}
			});


			IntentFilter homePress = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
				final String SYSTEM_DIALOG_REASON_KEY = "reason";
				final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
						String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
						if (reason != null) {
							if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
								if( activity != null && !activity.isFinishing())
									mSingleChoiceDialog.dismiss();

								if (aListener != null) {
									aListener.onDialogAbort();
								}
							}
						}
					}
				}
			};
			alert_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

					try {
						activity.unregisterReceiver(homePressReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Outside touches cancel the dialog, so they go through the cancel listener above.
			alert_dialog.setCanceledOnTouchOutside(true);
			alert_dialog.show();

		}

	}
}
