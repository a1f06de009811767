/*
 * Binds a list of booking rows into a RecyclerView, where each row is a coming-section header, a
 * done-section header, an empty-coming placeholder or a booking card, all drawn from the one
 * booking_item_row layout. onCreateViewHolder inflates that layout and ViewHolder caches its child
 * views. onBindViewHolder then reads one BookingItem and sets the row's visibility, logo, name,
 * relative creation time, booking time, separator line and status button. Tapping a card or its
 * status button calls navToBookingDetail, which copies the item's fields into an Intent for
 * BookingDetailActivity.
 */
package com.obnovo.menu.ui.Booking;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for the rows of the booking list.
 **/
public class BookingItemRecyclerAdapter extends
		RecyclerView.Adapter<BookingItemRecyclerAdapter.ViewHolder> {

	private BookingItemRecyclerAdapter mAdapter;
	private Context mContext;
	/**
	 * Backing rows, held by reference rather than copied, so edits the owner makes to this list
	 * show up here once RecyclerView is notified of them.
	 */
	LinkedList<BookingItem> arrayList = null;
    /**
     * Resources from the constructor's context; calculateTimeDiff reads all of its relative-time
     * strings from here.
     */
    private Resources mResources;

	// Constructor
	public BookingItemRecyclerAdapter(Context paramContext,
			LinkedList<BookingItem> paramArrayList) {
		this.mContext = paramContext;
		mAdapter = BookingItemRecyclerAdapter.this;
		arrayList = paramArrayList;
        mResources = paramContext.getResources();
	}

	/**
	 * Every view type inflates the same row layout, because the header, placeholder and card
	 * variants are chosen later by visibility in onBindViewHolder; attachToRoot is false because
	 * RecyclerView adds the view itself.
	 */
	@Override
	public BookingItemRecyclerAdapter.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.booking_item_row, parent, false);
		return new ViewHolder(itemView);
	}

	// Replace the contents of a view (invoked by layout manager)
	@Override
	public void onBindViewHolder(final BookingItemRecyclerAdapter.ViewHolder viewHolder,
								 int position) {

		// Exactly one of the four layouts is made visible, and the title flags are checked first,
		// so an item flagged as both coming title and done title shows as the coming title. All
		// four are set on every bind because holders are recycled and would otherwise keep the
		// previous row's visibility.
		if(arrayList.get(position).isBoolComingTitle()){
			viewHolder.comingTitleLayout.setVisibility(View.VISIBLE);
			viewHolder.doneTitleLayout.setVisibility(View.GONE);
			viewHolder.rootLayout.setVisibility(View.GONE);
			viewHolder.noComingLayout.setVisibility(View.GONE);
		}else if(arrayList.get(position).isBoolDoneTitle()){
			viewHolder.comingTitleLayout.setVisibility(View.GONE);
			viewHolder.doneTitleLayout.setVisibility(View.VISIBLE);
			viewHolder.rootLayout.setVisibility(View.GONE);
			viewHolder.noComingLayout.setVisibility(View.GONE);
		}else if(arrayList.get(position).isBoolShowNoComing()){
			viewHolder.comingTitleLayout.setVisibility(View.GONE);
			viewHolder.doneTitleLayout.setVisibility(View.GONE);
			viewHolder.rootLayout.setVisibility(View.GONE);
			viewHolder.noComingLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.comingTitleLayout.setVisibility(View.GONE);
			viewHolder.doneTitleLayout.setVisibility(View.GONE);
			viewHolder.rootLayout.setVisibility(View.VISIBLE);
			viewHolder.noComingLayout.setVisibility(View.GONE);
		}

		// A null or empty logo URL clears the image rather than leaving it alone, so a recycled
		// holder does not keep another shop's logo.
		if(arrayList.get(position).getStrShopLogoUrl() != null && arrayList.get(position).getStrShopLogoUrl().length() > 0){
			Glide.with(mContext).load(arrayList.get(position).getStrShopLogoUrl()).into(viewHolder.ivShopLogo);
		}else{
			viewHolder.ivShopLogo.setImageBitmap(null);
		}

		// Names flagged for reduced size are drawn at 14sp and all others at 18sp; both branches
		// set a size so a recycled row does not keep the smaller one.
		if(arrayList.get(position).isBoolReduceTextSize()){
			viewHolder.tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}else{
			viewHolder.tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}

		if(arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0){
			viewHolder.tvShopName.setText(arrayList.get(position).getStrShopName());
		}else{
			viewHolder.tvShopName.setText("");
		}

		// The creation time is shown as a relative phrase such as "3 hours ago", built by
		// calculateTimeDiff; with no date the text is cleared.
		if(arrayList.get(position).getCreateDate()!=null) {
			String sDiff = calculateTimeDiff(arrayList.get(position).getCreateDate());
			viewHolder.tvDiffCreateTime.setText(sDiff);
		}else{
            viewHolder.tvDiffCreateTime.setText("");
        }

		// The separator under a row is shown on the last row, and on every other row unless the
		// next item is the done-section header. For rows [coming title, A, B, done title, C], B
		// hides its line while A and C show theirs.
		if(arrayList.size() > 0 && position == arrayList.size() - 1){
			viewHolder.viewBottomLine.setVisibility(View.VISIBLE);
		}else{
			if(arrayList.size() > 0 && position < arrayList.size() - 1){
				if(arrayList.get(position+1).isBoolDoneTitle()){
					viewHolder.viewBottomLine.setVisibility(View.GONE);
				}else{
					viewHolder.viewBottomLine.setVisibility(View.VISIBLE);
				}
			}
		}

		if(arrayList.get(position).getBookingDate() != null) {
			Date dateBookingTime = arrayList.get(position).getBookingDate();
			Locale locale = Locale.getDefault();
			// Chinese locales get a numeric month: Calendar.MONTH is zero-based, so 1 is added,
			// then the day and a zero-padded 24-hour time follow. For 5 March at 9:07 with 4
			// people the text is 3, the month string, 5, the day string, " 09:07", then " 4 " and
			// the people unit.
			if(locale.getLanguage().equals("zh")) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateBookingTime);
				// The text is cleared first and then built with append calls, so nothing from a
				// recycled row remains.
				viewHolder.tvBookingTime.setText("");
				String sDate = (cal.get(Calendar.MONTH) + 1) + mContext.getString(R.string.booking_list_month) + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day);
				sDate += " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
				viewHolder.tvBookingTime.append(sDate);
				viewHolder.tvBookingTime.append(" " + arrayList.get(position).getBookingNum() + " " + mContext.getString(R.string.booking_detail_people_unit));


			}else{
				// Other locales pick a month-name string by comparing Calendar.MONTH against each
				// constant, then append the day, the day string and the zero-padded time.
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateBookingTime);
				viewHolder.tvBookingTime.setText("");
				if(cal.get(Calendar.MONTH) == Calendar.JANUARY)	//January
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_jan) + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.FEBRUARY)	//February
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_feb)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.MARCH)	//March
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_mar)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.APRIL)	//April
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_apr)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.MAY)	//May
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_may)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.JUNE)	//June
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_jun)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.JULY)	//July
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_jul)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.AUGUST)	//August
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_aug)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.SEPTEMBER)	//September
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_sep)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.OCTOBER)	//October
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_oct)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.NOVEMBER)	//November
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_nov)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));
				else if(cal.get(Calendar.MONTH) == Calendar.DECEMBER)	//December
					viewHolder.tvBookingTime.append(mContext.getString(R.string.booking_notification_dec)  + " " + cal.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_list_day) + " " + String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)));

				// The guest count and its unit are appended after whichever month branch ran.
				viewHolder.tvBookingTime.append(" " + arrayList.get(position).getBookingNum() + " " + mContext.getString(R.string.booking_detail_people_unit));
			}
		}else{
			viewHolder.tvBookingTime.setText("");
		}

		// Status matching is exact and case-sensitive on "confirmed", "cancel" and "done"; a null
		// or any other value gives a grey background with no label.
		if(arrayList.get(position).getStrBookingStatus() != null && arrayList.get(position).getStrBookingStatus().equals("confirmed")){
			viewHolder.btnStatus.setBackgroundResource(R.drawable.booking_row_confired_background);
			viewHolder.btnStatus.setTextColor(mContext.getResources().getColor(R.color.reserve_red));
			viewHolder.btnStatus.setText(mContext.getString(R.string.booking_list_status_confirmed));
		}else if(arrayList.get(position).getStrBookingStatus() != null && arrayList.get(position).getStrBookingStatus().equals("cancel")){
			viewHolder.btnStatus.setBackgroundResource(R.drawable.booking_row_cancel_background);
			viewHolder.btnStatus.setTextColor(mContext.getResources().getColor(R.color.text_hint_post));
			viewHolder.btnStatus.setText(mContext.getString(R.string.booking_list_status_cancel));
		}else if(arrayList.get(position).getStrBookingStatus() != null && arrayList.get(position).getStrBookingStatus().equals("done")){
			viewHolder.btnStatus.setBackgroundResource(R.drawable.booking_row_done_background);
			viewHolder.btnStatus.setTextColor(mContext.getResources().getColor(R.color.action_blue));
			viewHolder.btnStatus.setText(mContext.getString(R.string.booking_list_status_done));
		}else{
			viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#b4b4b4"));
			viewHolder.btnStatus.setText("");
		}



		// Both listeners read getAdapterPosition at click time instead of capturing the bound
		// position, because the row may have moved since binding; a negative result means the
		// holder is no longer tied to an item, and the range check rejects it.
		viewHolder.btnStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.getAdapterPosition() >= 0
						&& viewHolder.getAdapterPosition() < arrayList.size()) {
					navToBookingDetail(viewHolder.getAdapterPosition());
				}
			}
		});

		viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
					navToBookingDetail(viewHolder.getAdapterPosition());
				}
			}
		});

	}

	//navigate to BookingDetail activity
	private void navToBookingDetail(int pos){
		// The range is checked again because any index can reach this method. Each extra is copied
		// from the item as it is, and booking_time is added only when a booking date exists, as
		// epoch milliseconds, so the key is absent otherwise.
		if(pos >= 0 && pos < arrayList.size()) {
			Intent mIntent = new Intent(mContext, BookingDetailActivity.class);
			mIntent.putExtra("shop_name", arrayList.get(pos).getStrShopName());		//Shop name
			if(arrayList.get(pos).getBookingDate() != null)
				mIntent.putExtra("booking_time", arrayList.get(pos).getBookingDate().getTime());		//Booking time
			mIntent.putExtra("booking_num", arrayList.get(pos).getBookingNum());		//Booking people number
			mIntent.putExtra("booking_status", arrayList.get(pos).getStrBookingStatus());		//Booking status
			mIntent.putExtra("shop_logo_url", arrayList.get(pos).getStrShopLogoUrl());		//Shop logo url

			mIntent.putExtra("shop_parse_object_id", arrayList.get(pos).getStrShopObjectID());
			mIntent.putExtra("booking_object_id", arrayList.get(pos).getStrBookingObjectID());
			mIntent.putExtra("booking_url", arrayList.get(pos).getStrBookingUrl());
			mIntent.putExtra("shop_phone_number", arrayList.get(pos).getStrShopPhoneNumber());
			mIntent.putExtra("user_name", arrayList.get(pos).getStrUserName());
			mIntent.putExtra("shop_addr", arrayList.get(pos).getStrShopAddr());
			mIntent.putExtra("user_note", arrayList.get(pos).getStrUserNote());
			mIntent.putExtra("shop_branch", arrayList.get(pos).getStrShopBranch());
			mIntent.putExtra("shop_booking_name", arrayList.get(pos).getStrShopBookingName());

			mContext.startActivity(mIntent);
		}
	}

	/**
	 * Turns the age of a creation time into one localized phrase using the largest unit that
	 * applies: months of 30 days, then weeks of 7 days, then days, hours, minutes and seconds,
	 * with a singular or plural string chosen by whether the count is 1.
	 */
	private String calculateTimeDiff(Date dateCreateTime){
		//in milliseconds
		Date dateCurrentTime = new Date();
		long diff = dateCurrentTime.getTime() - dateCreateTime.getTime();

		// diffDays counts whole days, while diffHours and diffMinutes are the remainders within
		// the day and within the hour. For an age of 1 day 3 hours 25 minutes they are 1, 3 and
		// 25.
		int diffDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
		int diffHours = (int) ((TimeUnit.MILLISECONDS.toHours(diff)) - (TimeUnit.DAYS.toHours(diffDays)));
		int diffMinutes = (int) ((TimeUnit.MILLISECONDS.toMinutes(diff)) - (TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff))));
		int diffSeconds = (int) ((TimeUnit.MILLISECONDS.toSeconds(diff)) - (TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)))));

		// A null context gives an empty string instead of a phrase.
		if(mContext == null)
			return "";

		// Days take precedence over hours: 45 days gives nMonthCount 1 and the singular month
		// phrase, 60 days gives "2" with the plural, 20 days gives 0 months and "2" weeks, 10 days
		// gives 1 week, and 3 days gives "3" days.
		if(diffDays > 0){
			final int daysInMonth = 30;
			final int daysInWeek = 7;
			int nMonthCount = diffDays / daysInMonth;
			int nWeekCount = diffDays / daysInWeek;
			if(nMonthCount >= 2){
				return nMonthCount + " " + mResources.getString(R.string.mp_months_ago);
			}else if(nMonthCount == 1){
				return nMonthCount + " " + mResources.getString(R.string.mp_month_ago);
			}else if (nWeekCount >= 2){
				return nWeekCount + " " + mResources.getString(R.string.mp_weeks_ago);
			}else if(nWeekCount == 1){
				return nWeekCount + " " + mResources.getString(R.string.mp_week_ago);
			}else if(diffDays >= 2){
				return diffDays + " " + mResources.getString(R.string.mp_days_ago);
			}else{
				return diffDays + " " + mResources.getString(R.string.mp_day_ago);
			}
		}else{
			// Under a day the hour remainder decides, so 3 hours 25 minutes returns "3" with the
			// plural hours string, while 0 hours 42 minutes falls through to "42" minutes.
			if(diffHours > 0){
				if(diffHours >= 2){
					return diffHours + " " + mResources.getString(R.string.mp_hours_ago);
				}else{
					return diffHours + " " + mResources.getString(R.string.mp_hour_ago);
				}
			}else if(diffMinutes > 0){
				if(diffMinutes >= 2){
					return diffMinutes + " " + mResources.getString(R.string.mp_mins_ago);
				}else{
					return diffMinutes + " " + mResources.getString(R.string.mp_min_ago);
				}
			}else{
                // a create time in the future gives a negative difference
                if(diffSeconds < 0){
                    diffSeconds = 1;
                }
                // Only ages under a minute, or negative ages from a future create time, reach this
                // branch; a count of one second uses the singular string.
                String sComment = "";
                if(diffSeconds>=2){
                    sComment = diffSeconds + " " + mResources.getString(R.string.mp_secs_ago);
                }else{
                    sComment = diffSeconds + " " + mResources.getString(R.string.mp_sec_ago);
                }
                return sComment;
            }

		}
	}


	// Much like an Adapter for a ListView, you need to implement your own
	// ViewHolder
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RoundedImageView ivShopLogo;
		public TextView tvShopName;
		public TextView tvDiffCreateTime;
		public TextView tvBookingTime;
		public View viewBottomLine;
		public Button btnStatus;
		public RelativeLayout rootLayout;
		public RelativeLayout comingTitleLayout;
		public RelativeLayout doneTitleLayout;
		public RelativeLayout noComingLayout;


		/**
		 * Looks up each child view once when the row is inflated, so every later bind reuses the
		 * same references; the header, placeholder and card layouts all come from this one row.
		 */
		public ViewHolder(View v) {
			super(v);
			ivShopLogo = (RoundedImageView) v.findViewById(R.id.shop_row_image);
			tvShopName = (TextView) v.findViewById(R.id.booking_row_shop_name);
			tvDiffCreateTime = (TextView) v.findViewById(R.id.booking_row_diff_create_num);
			tvBookingTime = (TextView) v.findViewById(R.id.booking_row_booking_time);
			viewBottomLine = (View) v.findViewById(R.id.bottom_line);
			btnStatus = (Button) v.findViewById(R.id.booking_row_status);

			rootLayout = (RelativeLayout) v.findViewById(R.id.booking_root_view);
			comingTitleLayout = (RelativeLayout) v.findViewById(R.id.booking_coming_title_layout);
			doneTitleLayout = (RelativeLayout) v.findViewById(R.id.booking_done_title_layout);
			noComingLayout = (RelativeLayout) v.findViewById(R.id.no_coming_layout);

		}
	}

	/**
	 * Header and placeholder entries count as items too, since they live in the same list as the
	 * bookings.
	 */
	@Override
	public int getItemCount() {
		return arrayList.size();
	}
}
