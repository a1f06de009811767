/*
 * Binds a linked list of Chat messages to chat rows, each inflated from a single layout that holds
 * start-side and end-side text and image views. For each position, onBindViewHolder decides
 * whether to show a day header by comparing the message's date with the previous message and with
 * today. It then shows either text or a photo: on the end side for the user's own messages, on the
 * start side otherwise, with an H:mm time and an upload spinner. Click and long-click listeners
 * resolve the holder's current adapter position and route to navToChatPhotoView, copyToClipboard
 * or downloadPhoto, the last two through popup dialog fragments shown on a UserChatActivity.
 */
package com.obnovo.menu.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Keeps no copy of the messages: it reads the caller's list on every bind and count, so the caller
 * must notify the adapter after changing that list.
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {

    /**
     * Used for string lookups, image loading, starting activities and, by cast to
     * UserChatActivity, for showing the long-press dialogs.
     */
    public Context mContext;
    /**
     * Set to this same adapter in the constructor.
     */
    public ChatRecyclerAdapter mAdapter;
    public LinkedList<Chat> arrayList;
    public Resources mResources;

    /**
     * Each holds the dialog from the most recent long press of its kind; a new long press replaces
     * the reference.
     */
    public PopUpChatPhotoDialogFragment popUpChatPhotoDialogFragment;
    public PopUpChatTextDialogFragment popUpChatTextDialogFragment;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the message type, so bind must show and hide
        // views to fit each message.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_row_chat, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The first row has no previous message, so its header shows whenever the message has a
        // date, and is hidden only when it has none.
        if (position == 0) {

            if (arrayList.size() > 0 && arrayList.get(position).getDate() != null) {

                Date date = arrayList.get(position).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                Calendar calendar2 = Calendar.getInstance();

                // Only year, month and day are compared, so any time earlier today still counts as
                // today.
                if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {

                    viewHolder.tvTimeTitle.setText(mContext.getString(R.string.today));

                } else {

                    // Calendar.MONTH is zero-based, so a MONTH of 0 with DAY_OF_MONTH 7 is printed
                    // as 1/7, followed by the one-character weekday label chosen below.
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(日)");
                    } else if (dayOfWeek == Calendar.MONDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(一)");
                    } else if (dayOfWeek == Calendar.TUESDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(二)");
                    } else if (dayOfWeek == Calendar.WEDNESDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(三)");
                    } else if (dayOfWeek == Calendar.THURSDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(四)");
                    } else if (dayOfWeek == Calendar.FRIDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(五)");
                    } else if (dayOfWeek == Calendar.SATURDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(六)");
                    }

                }

                // Visibility has to be set in both branches, because a recycled holder may still
                // carry the state of the row it showed before.
                viewHolder.tvTimeTitle.setVisibility(View.VISIBLE);

            } else {

                viewHolder.tvTimeTitle.setText("");
                viewHolder.tvTimeTitle.setVisibility(View.GONE);

            }

        } else {

            // 與上一則訊息同一天時不顯示日期標題
            Date itemDate = arrayList.get(position).getDate();
            // The header for a later row depends on the message before it, so inserting or
            // removing a message can change a neighbour's header.
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTime(itemDate);

            Date previousDate = arrayList.get(position - 1).getDate();
            Calendar previousCalendar = Calendar.getInstance();
            previousCalendar.setTime(previousDate);

            if (itemCalendar.get(Calendar.YEAR) == previousCalendar.get(Calendar.YEAR) && itemCalendar.get(Calendar.MONTH) == previousCalendar.get(Calendar.MONTH) && itemCalendar.get(Calendar.DAY_OF_MONTH) == previousCalendar.get(Calendar.DAY_OF_MONTH)) {


                viewHolder.tvTimeTitle.setText("");
                viewHolder.tvTimeTitle.setVisibility(View.GONE);


            } else {

                // A new day that is also the current day is labelled with the today string; any
                // other day uses the month/day label built in the same way as for the first row.
                Calendar calendar2 = Calendar.getInstance();

                if (itemCalendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && itemCalendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && itemCalendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {

                    viewHolder.tvTimeTitle.setText(mContext.getString(R.string.today));

                } else {

                    int day = itemCalendar.get(Calendar.DAY_OF_MONTH);
                    int month = itemCalendar.get(Calendar.MONTH) + 1;
                    int dayOfWeek = itemCalendar.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(日)");
                    } else if (dayOfWeek == Calendar.MONDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(一)");
                    } else if (dayOfWeek == Calendar.TUESDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(二)");
                    } else if (dayOfWeek == Calendar.WEDNESDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(三)");
                    } else if (dayOfWeek == Calendar.THURSDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(四)");
                    } else if (dayOfWeek == Calendar.FRIDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(五)");
                    } else if (dayOfWeek == Calendar.SATURDAY) {
                        viewHolder.tvTimeTitle.setText(month + "/" + day + "(六)");
                    }

                }

                viewHolder.tvTimeTitle.setVisibility(View.VISIBLE);


            }

        }


        // Both time labels are cleared first, so a message with neither text nor a photo URL shows
        // no time at all.
        viewHolder.tvTimeStart.setText("");
        viewHolder.tvTimeEnd.setText("");

        // Own messages hide the sender icon; the content branches below set this visibility again
        // for text and photo messages.
        if (arrayList.get(position).getBoolSelf()) {

            viewHolder.ivMENUIcon.setVisibility(View.GONE);

        } else {

            viewHolder.ivMENUIcon.setVisibility(View.VISIBLE);

        }

        // If the sender has a photo URL, Picasso loads it into the icon. Otherwise any pending
        // Picasso load is cancelled, so a request started for this recycled holder cannot arrive
        // later and overwrite the fallback image.
        if (arrayList.get(position).getStrFromUserPhotoUrl() != null && arrayList.get(position).getStrFromUserPhotoUrl().length() > 0) {

            Uri uri = Uri.parse(arrayList.get(position).getStrFromUserPhotoUrl());
            Picasso.with(mContext).load(uri).into(viewHolder.ivMENUIcon);

        } else {

            Picasso.with(mContext).cancelRequest(viewHolder.ivMENUIcon);
            // The guide account is matched by comparing user id with a string resource, and it
            // gets a bundled icon instead of an empty one.
            if (arrayList.get(position).getStrUserId().equals(mContext.getString(R.string.guide_account))) {

                viewHolder.ivMENUIcon.setImageResource(R.drawable.icon_guide);

            } else {

                viewHolder.ivMENUIcon.setImageBitmap(null);

            }

        }


        // Every content view is hidden and emptied before the branches below reveal one of them,
        // so recycled rows never show stale text.
        viewHolder.ivContentStart.setVisibility(View.GONE);
        viewHolder.ivContentEnd.setVisibility(View.GONE);
        viewHolder.tvContentStart.setVisibility(View.GONE);
        viewHolder.tvContentEnd.setVisibility(View.GONE);
        viewHolder.tvContentStart.setText("");
        viewHolder.tvContentEnd.setText("");


        // Text takes priority: a message with both non-empty content and a photo URL is shown as
        // text only.
        if (arrayList.get(position).getStrContent() != null && arrayList.get(position).getStrContent().length() > 0) {

            if (arrayList.get(position).getBoolSelf()) {

                viewHolder.ivMENUIcon.setVisibility(View.GONE);
                viewHolder.tvContentEnd.setVisibility(View.VISIBLE);
                viewHolder.tvContentEnd.setText(arrayList.get(position).getStrContent());

                // The time uses HOUR_OF_DAY without padding and a two-digit minute, so 9 and 5
                // give 9:05, while 14 and 30 give 14:30.
                Date date = arrayList.get(position).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                viewHolder.tvTimeEnd.setText(hour + ":" + String.format("%02d", minute));


            } else {

                viewHolder.ivMENUIcon.setVisibility(View.VISIBLE);
                viewHolder.tvContentStart.setVisibility(View.VISIBLE);
                viewHolder.tvContentStart.setText(arrayList.get(position).getStrContent());

                Date date = arrayList.get(position).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                viewHolder.tvTimeStart.setText(hour + ":" + String.format("%02d", minute));

            }

        } else if (arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() > 0) {


            // Photos from others go on the start side next to the sender icon; the else branch
            // mirrors this on the end side for the user's own photos.
            if (!arrayList.get(position).getBoolSelf()) {

                viewHolder.ivMENUIcon.setVisibility(View.VISIBLE);

                // The view is sized to the stored photo dimensions before loading, so the row has
                // its final height before the image arrives.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivContentStart.getLayoutParams();
                layoutParams.width = arrayList.get(position).getPhotoWidth();
                layoutParams.height = arrayList.get(position).getPhotoHeight();
                viewHolder.ivContentStart.setLayoutParams(layoutParams);



                viewHolder.ivContentStart.setVisibility(View.VISIBLE);
                viewHolder.ivContentEnd.setVisibility(View.GONE);

                // Glide is called only when both dimensions are positive, and the override makes
                // it decode at exactly the size the view was given.
                if (arrayList.get(position).getPhotoWidth() > 0 && arrayList.get(position).getPhotoHeight() > 0) {

                    Glide.with(mContext).load(arrayList.get(position).getPhotoURL()).apply(new RequestOptions().override(arrayList.get(position).getPhotoWidth(), arrayList.get(position).getPhotoHeight())).into(viewHolder.ivContentStart);

                }


                Date date = arrayList.get(position).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                viewHolder.tvTimeStart.setText(hour + ":" + String.format("%02d", minute));

            } else {


                viewHolder.ivMENUIcon.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivContentEnd.getLayoutParams();
                layoutParams.width = arrayList.get(position).getPhotoWidth();
                layoutParams.height = arrayList.get(position).getPhotoHeight();
                viewHolder.ivContentEnd.setLayoutParams(layoutParams);


                viewHolder.ivContentStart.setVisibility(View.GONE);
                viewHolder.ivContentEnd.setVisibility(View.VISIBLE);


                if (arrayList.get(position).getPhotoWidth() > 0 && arrayList.get(position).getPhotoHeight() > 0) {

                    Glide.with(mContext).load(arrayList.get(position).getPhotoURL()).apply(new RequestOptions().override(arrayList.get(position).getPhotoWidth(), arrayList.get(position).getPhotoHeight())).into(viewHolder.ivContentEnd);


                }

                Date date = arrayList.get(position).getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                viewHolder.tvTimeEnd.setText(hour + ":" + String.format("%02d", minute));

            }
        }

        // Together with the next check, this clears both image views for every message whose photo
        // URL is null or empty, so a recycled holder drops the bitmap of an earlier photo row.
        if (arrayList.get(position).getPhotoURL() == null) {

            viewHolder.ivContentStart.setImageBitmap(null);
            viewHolder.ivContentEnd.setImageBitmap(null);

        }

        if (arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() == 0) {

            viewHolder.ivContentStart.setImageBitmap(null);
            viewHolder.ivContentEnd.setImageBitmap(null);

        }

        // 上傳狀態
        if (arrayList.get(position).getBoolUpload()) {


            // This runs after the content branches and overrides them: while uploading, the
            // end-side image is shown at the stored photo size with the spinner over it, whatever
            // the branches above decided.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivContentEnd.getLayoutParams();
            layoutParams.width = arrayList.get(position).getPhotoWidth();
            layoutParams.height = arrayList.get(position).getPhotoHeight();
            viewHolder.ivContentEnd.setLayoutParams(layoutParams);


            viewHolder.ivContentStart.setVisibility(View.GONE);
            viewHolder.ivContentEnd.setVisibility(View.VISIBLE);


            viewHolder.progressbarUpload.setVisibility(View.VISIBLE);

        } else {

            viewHolder.progressbarUpload.setVisibility(View.GONE);

        }



        // Listeners are replaced on every bind and read getAdapterPosition at click time, not the
        // bound position, because rows can shift after the list changes. The range check filters
        // out NO_POSITION, which is -1, for a holder that is being removed.
        viewHolder.ivContentStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    navToChatPhotoView(viewHolder.getAdapterPosition());

                }

            }
        });

        viewHolder.ivContentEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    navToChatPhotoView(viewHolder.getAdapterPosition());

                }

            }
        });

        // A long press on text opens a popup; a result of 0 from the dialog copies the message
        // text, and any other result does nothing.
        viewHolder.tvContentStart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                PopUpChatTextDialogFragment.Listener listener = new PopUpChatTextDialogFragment.Listener() {
                    @Override
                    public void returnData(int result) {
                        // The position is looked up again when the dialog answers, since the list
                        // may have changed while the dialog was open.
                        if (result == 0) {

                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                                copyToClipboard(viewHolder.getAdapterPosition());

                            }

                        }
                    }
                };

                popUpChatTextDialogFragment = new PopUpChatTextDialogFragment();
                popUpChatTextDialogFragment.setListener(listener);
                // The cast means this adapter must be created with a UserChatActivity as its
                // context; any other context throws here when the long press happens.
                popUpChatTextDialogFragment.show(((UserChatActivity) mContext).getSupportFragmentManager(), "textDialog");


                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        // Same dialog flow as the start-side text, for the user's own messages.
        viewHolder.tvContentEnd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                PopUpChatTextDialogFragment.Listener listener = new PopUpChatTextDialogFragment.Listener() {
                    @Override
                    public void returnData(int result) {
                        if (result == 0) {

                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                                copyToClipboard(viewHolder.getAdapterPosition());

                            }

                        }
                    }
                };

                popUpChatTextDialogFragment = new PopUpChatTextDialogFragment();
                popUpChatTextDialogFragment.setListener(listener);
                popUpChatTextDialogFragment.show(((UserChatActivity) mContext).getSupportFragmentManager(), "textDialog");

                return true;
            }
        });

        // A long press on a photo opens the photo popup; a result of 0 starts the download of that
        // message's photo.
        viewHolder.ivContentStart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                PopUpChatPhotoDialogFragment.Listener listener = new PopUpChatPhotoDialogFragment.Listener() {
                    @Override
                    public void returnData(int result) {
                        if (result == 0) {

                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                                downloadPhoto(viewHolder.getAdapterPosition());

                            }

                        }
                    }
                };

                // The dialog is created new on each long press, and only its listener ties it back
                // to this row.
                popUpChatPhotoDialogFragment = new PopUpChatPhotoDialogFragment();
                popUpChatPhotoDialogFragment.setListener(listener);
                popUpChatPhotoDialogFragment.show(((UserChatActivity) mContext).getSupportFragmentManager(), "photoDialog");

                return true;
            }
        });

        // Same photo dialog flow for the end-side image; both sides call the same download method.
        viewHolder.ivContentEnd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                PopUpChatPhotoDialogFragment.Listener listener = new PopUpChatPhotoDialogFragment.Listener() {
                    @Override
                    public void returnData(int result) {
                        if (result == 0) {

                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                                downloadPhoto(viewHolder.getAdapterPosition());

                            }

                        }
                    }
                };

                popUpChatPhotoDialogFragment = new PopUpChatPhotoDialogFragment();
                popUpChatPhotoDialogFragment.setListener(listener);
                popUpChatPhotoDialogFragment.show(((UserChatActivity) mContext).getSupportFragmentManager(), "photoDialog");
                return true;
            }
        });


    }

    /**
     * Opens the full photo screen with the URL and display size as extras named url, width and
     * height; a message without a photo URL does nothing.
     */
    public final void navToChatPhotoView(int position) {

        if (arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() > 0) {

            Intent intent = new Intent(mContext, ChatPhotoActivity.class);
            intent.putExtra("url", arrayList.get(position).getPhotoURL());
            intent.putExtra("width", arrayList.get(position).getPhotoWidth());
            intent.putExtra("height", arrayList.get(position).getPhotoHeight());
            mContext.startActivity(intent);

        }

    }

    /**
     * Shows a starting toast, then has Glide decode the photo as a Bitmap at its stored original
     * size and writes it out as a JPEG in the callback. Rows without a photo URL are ignored.
     */
    public final void downloadPhoto(int position) {

        if (arrayList.get(position).getPhotoURL() != null && arrayList.get(position).getPhotoURL().length() > 0) {

            MenuUtils.toast(mContext, mResources.getString(R.string.download_photo_toast_content));

            // The SimpleTarget is anonymous and is not kept by the adapter, so nothing here can
            // cancel or track the request once it has started.
            Glide.with(mContext).asBitmap().apply(new RequestOptions().override(arrayList.get(position).getPhotoOriginalWidth(), arrayList.get(position).getPhotoOriginalHeight())).load(arrayList.get(position).getPhotoURL()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {


                    // 1: image file
                    File pictureFile = getOutputMediaFile(1);
                    // When the folder cannot be created, the save stops silently after the first
                    // toast.
                    if (pictureFile == null) {
                        return;
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(pictureFile);
                        // JPEG at quality 90 re-encodes the decoded bitmap, so the saved file is
                        // not the byte-for-byte original.
                        resource.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                        // The success toast comes before the MediaStore insert, so a failed insert
                        // shows this toast and then the error toast.
                        MenuUtils.toast(mContext, mResources.getString(R.string.download_photo_toast_content2));
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        // Inserting the absolute path registers the file in the shared image
                        // collection. An exception anywhere in the write or the insert skips the
                        // remaining steps and shows an error toast.
                        values.put(MediaStore.MediaColumns.DATA, pictureFile.getAbsolutePath());

                        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    } catch (Exception error) {
                        MenuUtils.toast(mContext, mResources.getString(R.string.something_wrong));
                    }

                }
            });


        }

    }

    // type 1: image (.jpg), type 2: video (.mp4)
    public static File getOutputMediaFile(int type) {

        // Files go in a MENU folder under the shared Pictures directory, which is created on first
        // use; a null return means mkdirs failed or the type was unknown.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MENU");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names are precise only to the second, in the form IMG_yyyyMMdd_HHmmss.jpg, so two saves
        // within the same second get the same name, and the second write replaces the first file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        // Any type other than 1 or 2 returns null, and callers treat null as the case where
        // nothing can be saved.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        else if(type == 2){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        }
        else{
            return null;
        }
        return mediaFile;
    }

    /**
     * Takes the position already checked by the caller and copies that message's content as plain
     * text with a fixed label, then confirms with a toast.
     */
    public final void copyToClipboard(int position) {

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", arrayList.get(position).getStrContent());
        clipboard.setPrimaryClip(clip);

        MenuUtils.toast(mContext, mContext.getString(R.string.copy_toast_content));

    }

    @Override
    public int getItemCount() {
        // Counts from the same shared list that bind reads, so both stay consistent only while the
        // caller notifies the adapter of every change.
        return arrayList.size();
    }

    /**
     * The list reference is stored as is, and Resources are cached once for the toast strings in
     * downloadPhoto.
     */
    public ChatRecyclerAdapter(Context context, LinkedList<Chat> chatLinkedList) {

        mContext = context;
        mAdapter = ChatRecyclerAdapter.this;
        arrayList = chatLinkedList;
        mResources = context.getResources();


    }


    /**
     * Looks up all row views once per inflated layout, so bind only changes their content and
     * visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Start views show messages from others and end views show the user's own; tvTimeTitle is
         * the day header shown above a row.
         */
        public TextView tvContentStart, tvContentEnd, tvTimeTitle, tvTimeStart, tvTimeEnd;
        public RoundedImageView ivContentStart, ivContentEnd, ivMENUIcon;
        public ProgressBar progressbarUpload;

        public ViewHolder(View view) {
            super(view);
            tvContentStart = view.findViewById(R.id.tv_content_start);
            ivContentStart = view.findViewById(R.id.iv_content_start);
            ivContentEnd = view.findViewById(R.id.iv_content_end);
            ivMENUIcon = view.findViewById(R.id.iv_icon);
            tvContentEnd = view.findViewById(R.id.tv_content_end);
            tvTimeTitle = view.findViewById(R.id.tv_time_title);
            tvTimeStart = view.findViewById(R.id.tv_time_start);
            tvTimeEnd = view.findViewById(R.id.tv_time_end);

            progressbarUpload = view.findViewById(R.id.progressbar_upload);

        }
    }
}
