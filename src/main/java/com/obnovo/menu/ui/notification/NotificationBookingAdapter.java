/*
 * Feeds a RecyclerView with booking notification rows, one per BookingItem in a LinkedList
 * supplied by the caller. RecyclerView calls onCreateViewHolder to inflate a row and cache its
 * views in a ViewHolder, then calls onBindViewHolder to fill that row for a position. A bind sets
 * four things: a relative age label from calculateTimeDiff, the shop logo through Glide, a bottom
 * divider whose visibility depends on list length and screen height, and a title sentence built
 * from string resources. The title depends on the item's status and on whether the device language
 * is Chinese. The list is shared by reference and read on every bind and count, so caller changes
 * show only after the usual RecyclerView notify calls.
 */
package com.obnovo.menu.ui.notification;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.Booking.BookingItem;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Every bound value comes from the list item at the given position. Titles are built by repeated
 * append calls on the row's TextView, so each title branch starts with setText to replace the text
 * left from the row's previous use.
 */
public class NotificationBookingAdapter extends RecyclerView.Adapter<NotificationBookingAdapter.ViewHolder> {

    /**
     * Used for string lookups, Glide requests and display metrics; the constructor dereferences it
     * at once, so it must be non-null when the adapter is built.
     */
    private Context mContext = null;

    private NotificationBookingAdapter mAdapter;

    /**
     * Items to display, held by reference: the constructor assigns the given list without copying
     * it, and its current size defines the valid positions for every bind.
     */
    LinkedList<BookingItem> arrayList = null;

    /**
     * Captured once from the context at construction; calculateTimeDiff reads all its
     * relative-time strings from here, while onBindViewHolder goes through mContext.getString.
     */
    private Resources mResources;


    /**
     * Takes the context and list as given; getItemCount calls size on the list, so the list must
     * be non-null before RecyclerView queries the adapter.
     */
    public NotificationBookingAdapter(Context context, LinkedList<BookingItem> arrayList) {
        mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();

    }

    /**
     * Caches the row's logo, title, time and divider views so each bind reuses them instead of
     * searching the view tree again; the ids are looked up in the view inflated from
     * notification_booking_row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView ivShopLogo;
        public TextView tvTitle, tvTime;
        public View viewBottomLine;

        public ViewHolder(View v) {
            super(v);
            ivShopLogo = (RoundedImageView) v.findViewById(R.id.notification_row_user_image);
            tvTitle = (TextView) v.findViewById(R.id.notification_row_user_name);
            tvTime = (TextView) v.findViewById(R.id.notification_date);
            // onBindViewHolder switches this divider between VISIBLE and GONE.
            viewBottomLine = v.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Inflates one row with attachToRoot false: the parent supplies the layout params, and
     * RecyclerView attaches the view itself when it places the holder.
     */
    @Override
    public NotificationBookingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_booking_row, parent, false);
        return new NotificationBookingAdapter.ViewHolder(v);

    }

    /**
     * Fills a row, possibly recycled, in four independent steps: time label, logo, divider, then
     * title. The time, logo and divider steps write their view in both the present and the absent
     * case, so values from the row's previous item do not carry over.
     */
    @Override
    public void onBindViewHolder(final NotificationBookingAdapter.ViewHolder holder, final int position) {
        // Read on every bind, so a change of system language appears as rows are rebound; only an
        // exact match on the code zh selects the Chinese sentence layouts below, and every other
        // language gets the English-ordered ones.
        String language = Locale.getDefault().getLanguage();
        // A missing create date yields an empty label instead of calling calculateTimeDiff, which
        // dereferences its argument.
        if (arrayList.get(position).getCreateDate() != null) {
            // Recomputed against the current clock each time the row binds.
            String strTime = calculateTimeDiff(arrayList.get(position).getCreateDate());
            holder.tvTime.setText(strTime);
        }
        else {
            holder.tvTime.setText("");
        }
        // A null or empty URL skips loading entirely and takes the clearing path below.
        if (arrayList.get(position).getStrShopLogoUrl() != null && arrayList.get(position).getStrShopLogoUrl().length() > 0) {
            // Loading into the view replaces any earlier Glide request on it, so a recycled row
            // ends up with the current item's logo.
            Glide.with(mContext).load(arrayList.get(position).getStrShopLogoUrl()).into(holder.ivShopLogo);
        }
        else {
            // Clearing cancels any Glide load still pending for this recycled view, and nulling
            // the bitmap removes the logo left from the previous item, so the slot shows blank.
            Glide.with(mContext).clear(holder.ivShopLogo);
            holder.ivShopLogo.setImageBitmap(null);
        }
        //bottom view
        if (arrayList.size() > 0) {
            // Only the last row can lose its divider; every other row always shows it.
            if (position == arrayList.size() - 1) {
                // Full display height in pixels, not the RecyclerView's own height.
                int height = mContext.getResources().getDisplayMetrics().heightPixels;
                // Hides the last divider when the rows, at 80dp each, would be taller than the
                // display minus 99dp. Example at density 3 on a 2340 px display: the limit is 2340
                // - 297 = 2043 px; nine rows take 9 x 240 = 2160 px, so the divider is hidden,
                // while eight rows take 1920 px and keep it.
                if ((int)(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics()) * arrayList.size()) > (height - (int)TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 99, mContext.getResources().getDisplayMetrics()))) {
                    // GONE also removes the divider's space from the layout, unlike INVISIBLE.
                    holder.viewBottomLine.setVisibility(View.GONE);
                }
                else {
                    holder.viewBottomLine.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.viewBottomLine.setVisibility(View.VISIBLE);
            }
        }
        // Statuses are matched exactly and case-sensitively, and equals is called on the item's
        // status, so it must be non-null. For confirmed in Chinese the title reads: start text,
        // shop name, branch, a full-width comma, the booking date, then the party size with the
        // people unit.
        if (arrayList.get(position).getStrBookingStatus().equals("confirmed")) {
            if (language.equals("zh")) {
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_confirmed_start));
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                // Name and branch are appended with no separator between them, here and in every
                // branch below, so any spacing must come from the data itself.
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                // Added whether or not a booking date follows; with no date the title runs
                // straight from this comma to the party size.
                holder.tvTitle.append("，");
                // A null booking date drops only the date text; the rest of the sentence is still
                // built.
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    // Calendar.getInstance uses the device's default time zone, so the hour and
                    // minute shown follow the phone's current zone.
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    // MONTH is zero-based, and because Java evaluates left to right the + 1 is an
                    // integer addition done before any string joins. Example: 5 March at 14:07
                    // gives MONTH 2, so the text is 3, the month resource, 5, the day resource, a
                    // space and 14:07; %02d pads 9 minutes to 09.
                    holder.tvTitle.append(calendarBooking.get(Calendar.MONTH) + 1 + mContext.getString(R.string.booking_notification_month) + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                }
                // The party size is followed directly by the people unit, with no space between
                // them.
                holder.tvTitle.append(" " + arrayList.get(position).getBookingNum() + mContext.getString(R.string.booking_detail_people_unit));
            }
            else {
                // English-ordered sentence: start text, party size, the seats-at text, then the
                // date; setText first replaces whatever the recycled row showed.
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_confirmed_start) + " " + arrayList.get(position).getBookingNum() + " " + mContext.getString(R.string.booking_notification_seats_at) + " ");
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    // Calendar.MONTH runs from 0 for January to 11 for December, so for a
                    // Gregorian calendar exactly one branch of this chain runs, choosing the
                    // month-name resource; the rest of each line is identical. Example: 5 March
                    // 14:07 gives MONTH 2, the mar resource, then 5, the day resource and 14:07.
                    if (calendarBooking.get(Calendar.MONTH) == 0) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jan) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 1) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_feb) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 2) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_mar) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 3) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_apr) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 4) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_may) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 5) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jun) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 6) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jul) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 7) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_aug) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 8) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_sep) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 9) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_oct) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 10) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_nov) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 11) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_dec) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                }
                // A fixed English joiner between the date and the shop, appended even when no date
                // came before it.
                holder.tvTitle.append(" at ");
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append(" " + mContext.getString(R.string.booking_notification_confirmed_end));
            }
        }
        else if (arrayList.get(position).getStrBookingStatus().equals("cancel")) {
            // Cancel titles use the same two layouts as confirmed, differing only in the cancel
            // start and end resources.
            if (language.equals("zh")) {
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_cancel_start));
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append("，");
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    holder.tvTitle.append(calendarBooking.get(Calendar.MONTH) + 1 + mContext.getString(R.string.booking_notification_month) + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                }
                holder.tvTitle.append(" " + arrayList.get(position).getBookingNum() + mContext.getString(R.string.booking_detail_people_unit));
            }
            else {
                // Same English layout as confirmed: start text, party size, seats-at text, month
                // name with day and time, at, shop and branch, then cancel_end.
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_cancel_start) + " " + arrayList.get(position).getBookingNum() + " " + mContext.getString(R.string.booking_notification_seats_at) + " ");
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    if (calendarBooking.get(Calendar.MONTH) == 0) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jan) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 1) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_feb) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 2) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_mar) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 3) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_apr) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 4) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_may) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 5) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jun) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 6) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jul) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 7) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_aug) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 8) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_sep) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 9) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_oct) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 10) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_nov) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 11) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_dec) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                }
                holder.tvTitle.append(" at ");
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append(" " + mContext.getString(R.string.booking_notification_cancel_end));
            }
        }
        else if (arrayList.get(position).getStrBookingStatus().equals("remind1hour")) {
            // One-hour reminders show only the hour and minute of the booking, with no month, day
            // or party size, in both languages.
            if (language.equals("zh")) {
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_one_hour_start));
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append("，");
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    // Time then the one_hour_end resource; if the booking date is null the title
                    // ends at the comma.
                    holder.tvTitle.append(String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)) + mContext.getString(R.string.booking_notification_one_hour_end));
                }
            }
            else {
                // Reset to empty because everything after this is appended; without it the
                // recycled row's old title would be extended.
                holder.tvTitle.setText("");

                // In this layout the shop name and branch lead the sentence, each only if
                // non-empty, and the reminder text follows them.
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append(" ");
                holder.tvTitle.append(mContext.getString(R.string.booking_notification_one_hour_start) + " ");
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    // Only hour and minute, zero-padded; with a null date the title ends in the
                    // space after the start text, then the period.
                    holder.tvTitle.append(String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                }
                holder.tvTitle.append(".");
            }
        }
        else if (arrayList.get(position).getStrBookingStatus().equals("remind1day")) {
            // One-day reminders in Chinese follow the confirmed layout with the one_day_start
            // resource and nothing after the party size.
            if (language.equals("zh")) {
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_one_day_start));
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append("，");
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    holder.tvTitle.append(calendarBooking.get(Calendar.MONTH) + 1 + mContext.getString(R.string.booking_notification_month) + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                }
                holder.tvTitle.append(" " + arrayList.get(position).getBookingNum() + mContext.getString(R.string.booking_detail_people_unit));
            }
            else {
                // The English one-day layout puts the date first, then the party size and unit,
                // then at and the shop, ending in a period.
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_one_day_start) + " ");
                Date dateBooking = arrayList.get(position).getBookingDate();
                if (dateBooking != null) {
                    Calendar calendarBooking = Calendar.getInstance();
                    calendarBooking.setTime(dateBooking);
                    if (calendarBooking.get(Calendar.MONTH) == 0) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jan) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 1) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_feb) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 2) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_mar) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 3) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_apr) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 4) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_may) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 5) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jun) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 6) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_jul) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 7) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_aug) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 8) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_sep) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 9) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_oct) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 10) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_nov) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                    else if (calendarBooking.get(Calendar.MONTH) == 11) {
                        holder.tvTitle.append(mContext.getString(R.string.booking_notification_dec) + " " + calendarBooking.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.booking_notification_day) + " " + String.format("%02d", calendarBooking.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendarBooking.get(Calendar.MINUTE)));
                    }
                }
                // Unlike the Chinese branches, a space separates the number from the people unit
                // here.
                holder.tvTitle.append(" " + arrayList.get(position).getBookingNum() + " " + mContext.getString(R.string.booking_detail_people_unit));
                holder.tvTitle.append(" at ");
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append(".");
            }
        }
        else if (arrayList.get(position).getStrBookingStatus().equals("thanks")) {
            // Thank-you titles carry no date or party size; both languages open with the
            // thanks_start resource and a space, and differ only in the ending: the thanks_end
            // resource in Chinese, a period otherwise.
            if (language.equals("zh")) {
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_thanks_start) + " ");
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append(" " + mContext.getString(R.string.booking_notification_thanks_end));
            }
            else {
                holder.tvTitle.setText(mContext.getString(R.string.booking_notification_thanks_start) + " ");
                if (arrayList.get(position).getStrShopName() != null && arrayList.get(position).getStrShopName().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopName());
                }
                if (arrayList.get(position).getStrShopBranch() != null && arrayList.get(position).getStrShopBranch().length() > 0) {
                    holder.tvTitle.append(arrayList.get(position).getStrShopBranch());
                }
                holder.tvTitle.append(".");
            }
        }
    }

    /**
     * Reports the current size of the shared list, which bounds the positions RecyclerView passes
     * to onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // Builds a relative "... ago" label for the time elapsed since the given date.
    private String calculateTimeDiff(Date dateCreate) {

        // Stays empty when the context is null, so the method then returns an empty label.
        String strTimeDiff = "";

        // Taken at bind time; the label is not refreshed until the row is bound again.
        Date date = new Date();



        // Elapsed milliseconds from creation to now; negative when the create date lies in the
        // future.
        Long difference = date.getTime() - dateCreate.getTime();

        // Logs both timestamps at debug level on every bind of a row with a create date.
        Log.d("MENU", "time = " + date.toString() + ", create = " + dateCreate.toString());



        // Whole elapsed days, truncated toward zero by integer division. Example: 2 days 5 hours
        // gives 2.
        int days = (int) TimeUnit.MILLISECONDS.toDays(difference);

        // Hours left after whole days; for 2 days 5 hours this is 53 - 48 = 5.
        int remainingHours = (int) (TimeUnit.MILLISECONDS.toHours(difference) - TimeUnit.DAYS.toHours(days));

        // Minutes left after whole hours, 0 to 59 for a positive difference; 125 minutes gives 125
        // - 120 = 5.
        int remainingMin = (int) (TimeUnit.MILLISECONDS.toMinutes(difference) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference)));

        // Read only in the final branch; for a positive difference that branch means under a
        // minute elapsed, so the inner toHours is 0, the subtracted term is 0, and this is the
        // total elapsed seconds. Example: 42500 ms gives 42.
        int remainingSec = (int) (TimeUnit.MILLISECONDS.toSeconds(difference) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.MILLISECONDS.toHours(difference))));



        if (mContext != null) {

            // Units are tried from largest to smallest and the first positive one wins, so a label
            // shows a single unit and drops the rest. Days are grouped into 30-day months and
            // 7-day weeks: 65 days gives 2 months, 45 gives 1 month, 20 gives 2 weeks, 10 gives 1
            // week and 3 gives 3 days.
            if (days > 0) {

                // Integer division: 59 days is 1 month, not 2.
                int monthsInDay = days / 30;

                int weeksInDay = days / 7;

                // Each unit uses its plural resource at 2 or more and its singular one at exactly
                // 1.
                if (monthsInDay >= 2)

                    strTimeDiff = "" + monthsInDay + " " + mResources.getString(R.string.mp_months_ago);

                else if (monthsInDay == 1)

                    strTimeDiff = "" + monthsInDay + " " + mResources.getString(R.string.mp_month_ago);

                else if (weeksInDay >= 2)

                    strTimeDiff = "" + weeksInDay + " " + mResources.getString(R.string.mp_weeks_ago);

                else if (weeksInDay == 1)

                    strTimeDiff = "" + weeksInDay + " " + mResources.getString(R.string.mp_week_ago);

                else if (days >= 2)

                    strTimeDiff = "" + days + " " + mResources.getString(R.string.mp_days_ago);

                else

                    strTimeDiff = "" + days + " " + mResources.getString(R.string.mp_day_ago);

            }

            else if (remainingHours > 0) {

                // Reached only when days is 0 or less; 5 hours 40 minutes yields 5 with the
                // hours-ago plural.
                if (remainingHours >= 2)

                    strTimeDiff = "" + remainingHours + " " + mResources.getString(R.string.mp_hours_ago);

                else

                    strTimeDiff = "" + remainingHours + " " + mResources.getString(R.string.mp_hour_ago);

            }

            else if (remainingMin > 0) {

                // Reached when no whole hour has elapsed; 90 seconds yields 1 with the singular
                // minute resource.
                if (remainingMin >= 2)

                    strTimeDiff = "" + remainingMin + " " + mResources.getString(R.string.mp_mins_ago);

                else

                    strTimeDiff = "" + remainingMin + " " + mResources.getString(R.string.mp_min_ago);

            }

            else {

                // A create date in the future makes every earlier unit zero or negative, so
                // control lands here with negative seconds, which are shown as 1. Example: a date
                // 2 hours ahead gives days 0, remainingHours -2, remainingMin -120 - (-120) = 0
                // and seconds -7200, printed as 1.
                if (remainingSec < 0)

                    remainingSec = 1;



                // Exactly zero elapsed time is not clamped; it prints 0 with the singular seconds
                // resource, as 1 second does.
                if (remainingSec >= 2)

                    strTimeDiff = "" + remainingSec + " " + mResources.getString(R.string.mp_secs_ago);

                else

                    strTimeDiff = "" + remainingSec + " " + mResources.getString(R.string.mp_sec_ago);

            }

        }



        // The label is the count, a space and the resource text, for example 3 followed by the
        // days-ago string.
        return strTimeDiff;

    }
}
